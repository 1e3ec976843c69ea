<?php
// Stand-in for the app server's sync.php: u is the camera code, typ the caller's side ("s" the
// camera, "v" a viewer). Answers whether that camera streams on the relay, and the next command
// queued for the caller's side.
require __DIR__ . '/state.php';
$typ = ($_POST['typ'] ?? '') === 's' ? 's' : 'v';
$answer = with_state($_POST['u'] ?? '', function (&$state) use ($typ) {
    return ['ac' => $state['live'] ? '1' : '0', 'cmd' => (string) array_shift($state[$typ])];
});
echo json_encode($answer ?? ['ac' => '0', 'cmd' => '']);
