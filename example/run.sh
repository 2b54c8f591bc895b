#!/usr/bin/env bash
# Builds the library, joins two pseudo-terminals with socat, starts the scanner module stand-in on
# one end and the example app on the other, then ends the stand-in and socat.
set -eu
cd "$(dirname "$0")/.."
mvn -B -q compile
rm -f target/ttyHost target/ttyModule
socat pty,raw,echo=0,link=target/ttyHost pty,raw,echo=0,link=target/ttyModule &
socat_pid=$!
trap 'kill $socat_pid ${module_pid:-} 2>/dev/null' EXIT
for i in $(seq 50); do [ -e target/ttyModule ] && break; sleep 0.1; done
java -cp target/classes scanner.ScannerModule target/ttyModule V2.4.1 TX-SCAN-MODULE 3:6901234567892 &
module_pid=$!
sleep 1
java -cp target/classes example/ScanExample.java target/ttyHost
