<?php
// Stand-in for the app server's addcmd.php: queues cmd for the other side of camera u
// (typ "s": from the camera to its viewers, typ "v": from a viewer to the camera).
require __DIR__ . '/state.php';
$to = ($_POST['typ'] ?? '') === 's' ? 'v' : 's';
$cmd = $_POST['cmd'] ?? '';
$ok = $cmd !== '' && with_state($_POST['u'] ?? '', function (&$state) use ($to, $cmd) {
    $state[$to] = array_slice(array_merge($state[$to], [$cmd]), -20);
    return true;
});
echo json_encode(['sonuc' => $ok ? '1' : '0']);
