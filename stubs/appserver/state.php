<?php
// Stand-in for the app server: the state of one camera code (live on the relay, and the commands
// queued for each side: "s" the camera, "v" its viewers), kept in one JSON file per code.
function with_state($code, $change) {
    if (!preg_match('/^[A-Za-z0-9]{1,32}$/', $code)) {
        return null;
    }
    $f = fopen(getenv('FSC_DATA') . '/' . $code . '.json', 'c+');
    flock($f, LOCK_EX);
    $state = json_decode(stream_get_contents($f), true) ?: ['live' => false, 's' => [], 'v' => []];
    $answer = $change($state);
    ftruncate($f, 0);
    rewind($f);
    fwrite($f, json_encode($state));
    fclose($f);
    return $answer;
}
