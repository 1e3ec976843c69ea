<?php
// Stand-in for the app server's side of the relay: nginx-rtmp's publish and publish_done
// notifications mark a camera's stream live or not.
require __DIR__ . '/state.php';
$live = ($_POST['call'] ?? '') === 'publish';
with_state($_POST['name'] ?? '', function (&$state) use ($live) {
    $state['live'] = $live;
    return true;
});
