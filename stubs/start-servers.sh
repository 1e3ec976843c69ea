#!/usr/bin/env bash
# Starts the stand-ins for the servers the app talks to, on this machine only:
# - the relay relay.example:19350: nginx's stream module (TLS) in front of nginx-rtmp (application live2);
# - the app server https://appserver.example/freesecuritycamera/: nginx TLS in front of PHP's built-in
#   server running stubs/appserver.
# A CA and a certificate for both names are made here, in .run/, with the hosts file and trust store
# that the build's test runs point the JVM at. Needs Debian's nginx, libnginx-mod-rtmp,
# libnginx-mod-stream, php-cli and openssl.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
run=$root/.run
mkdir -p "$run/appserver" "$run/tmp"
[ -f "$run/nginx.pid" ] && kill "$(cat "$run/nginx.pid")" 2>/dev/null || true
[ -f "$run/php.pid" ] && kill "$(cat "$run/php.pid")" 2>/dev/null || true
sleep 0.5
rm -f "$run"/appserver/*

if [ ! -f "$run/truststore.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=Local stand-in CA" \
    -keyout "$run/ca.key" -out "$run/ca.pem" 2>/dev/null
  openssl req -newkey rsa:2048 -nodes -subj "/CN=appserver.example" \
    -keyout "$run/server.key" -out "$run/server.csr" 2>/dev/null
  printf 'subjectAltName=DNS:appserver.example,DNS:relay.example\n' > "$run/san.ext"
  openssl x509 -req -in "$run/server.csr" -CA "$run/ca.pem" -CAkey "$run/ca.key" -CAcreateserial \
    -days 30 -extfile "$run/san.ext" -out "$run/server.pem" 2>/dev/null
  keytool -importcert -noprompt -alias ca -file "$run/ca.pem" -keystore "$run/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null
fi
printf '127.0.0.1 localhost appserver.example relay.example\n' > "$run/hosts"

cat > "$run/nginx.conf" <<CONF
load_module /usr/lib/nginx/modules/ngx_stream_module.so;
load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;
user root;
pid $run/nginx.pid;
error_log $run/nginx.log;
events { }
rtmp {
  server {
    listen 127.0.0.1:19351;
    application live2 {
      live on;
      on_publish http://127.0.0.1:8088/rtmp.php;
      on_publish_done http://127.0.0.1:8088/rtmp.php;
    }
  }
}
stream {
  server {
    listen 127.0.0.1:19350 ssl;
    ssl_certificate $run/server.pem;
    ssl_certificate_key $run/server.key;
    proxy_pass 127.0.0.1:19351;
  }
}
http {
  access_log off;
  client_body_temp_path $run/tmp;
  proxy_temp_path $run/tmp;
  server {
    listen 127.0.0.1:443 ssl;
    server_name appserver.example;
    ssl_certificate $run/server.pem;
    ssl_certificate_key $run/server.key;
    location /freesecuritycamera/ { proxy_pass http://127.0.0.1:8088/; }
  }
}
CONF

FSC_DATA=$run/appserver PHP_CLI_SERVER_WORKERS=4 nohup php -S 127.0.0.1:8088 -t "$root/stubs/appserver" \
  > "$run/php.log" 2>&1 &
echo $! > "$run/php.pid"
nginx -c "$run/nginx.conf" -p "$run"
for i in $(seq 50); do
  curl -sk -o /dev/null --resolve appserver.example:443:127.0.0.1 https://appserver.example/freesecuritycamera/sync.php && break
  sleep 0.1
done
echo "stand-in servers running (state in $run)"
