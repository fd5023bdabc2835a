#!/bin/sh
# Builds the device stand-in (lanladex_device.c) into OUT/libLanladexDevice.so and links every
# library name the program loads to it. Usage: build.sh JAVA_HOME OUT
set -e
JAVA_HOME=$1
OUT=$2
DIR=$(dirname "$0")
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -Wno-unused-variable -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libLanladexDevice.so" "$DIR/lanladex_device.c" -lpthread
for name in $(cat "$DIR/library-names.txt"); do
    ln -sf libLanladexDevice.so "$OUT/lib$name.so"
done
