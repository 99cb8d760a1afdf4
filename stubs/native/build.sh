#!/bin/sh
# Compiles the two native-library stand-ins (ovfilter.c, ovwparser.c) with gcc against the JDK's
# JNI headers and installs them where LoadNativeLibrary loads them: /opt/OV/lib/lib<name>.so.
# Usage: build.sh JAVA_HOME OUTPUT_DIR. Installs atomically (copy to a temporary name, then mv -f),
# as other builds may load or install the same files at the same time.
set -e
jdk=$1
out=$2
[ -d "$jdk/include" ] || jdk=$jdk/..   # a Java 8 java.home is the JDK's jre folder
src=$(dirname "$0")
mkdir -p "$out" /opt/OV/lib
for lib in ovfilter ovwparser; do
    gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$src/$lib.c"
    tmp=$(mktemp /opt/OV/lib/.lib$lib.so.XXXXXX)
    cp "$out/lib$lib.so" "$tmp"
    chmod 755 "$tmp"
    mv -f "$tmp" "/opt/OV/lib/lib$lib.so"
done
