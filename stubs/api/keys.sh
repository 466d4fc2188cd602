#!/bin/sh
# keys.sh DIR - TLS material and a hosts file for the stand-in of the service's web API
# (stubs/api/ApiServer.java, written from the app's callers). Creates, only when missing:
#   DIR/keystore.p12   server key + self-signed certificate (PKCS12, password changeit)
#   DIR/truststore.p12 that certificate as a trusted entry (for -Djavax.net.ssl.trustStore)
#   DIR/hosts          both host names -> 127.0.0.1 (for -Djdk.net.hosts.file)
set -e
[ -n "$1" ] || { echo "usage: $0 DIR" >&2; exit 2; }
DIR=$1
PW=changeit
mkdir -p "$DIR"
if [ ! -f "$DIR/keystore.p12" ]; then
  keytool -genkeypair -noprompt -alias api -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.betcomando.com" -ext "SAN=dns:www.betcomando.com,dns:www.app-backend.example" \
    -storetype PKCS12 -keystore "$DIR/keystore.p12" -storepass $PW -keypass $PW
fi
if [ ! -f "$DIR/truststore.p12" ]; then
  keytool -exportcert -alias api -keystore "$DIR/keystore.p12" -storetype PKCS12 -storepass $PW \
    -file "$DIR/api.cer"
  keytool -importcert -noprompt -alias api -file "$DIR/api.cer" \
    -storetype PKCS12 -keystore "$DIR/truststore.p12" -storepass $PW
  rm -f "$DIR/api.cer"
fi
if [ ! -f "$DIR/hosts" ]; then
  printf '127.0.0.1 www.betcomando.com\n127.0.0.1 www.app-backend.example\n' > "$DIR/hosts"
fi
