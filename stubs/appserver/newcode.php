<?php
// Stand-in for the app server's endpoint that gives a new camera its code: 10 letters and digits.
require __DIR__ . '/state.php';
$chars = 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789';
do {
    $code = '';
    for ($i = 0; $i < 10; $i++) {
        $code .= $chars[random_int(0, strlen($chars) - 1)];
    }
} while (file_exists(getenv('FSC_DATA') . '/' . $code . '.json'));
with_state($code, function (&$state) {
    return true;
});
echo json_encode(['u' => $code]);
