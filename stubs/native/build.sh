#!/bin/sh
# Builds the device stand-in (lanladex_device.c) into OUT/libLanladexDevice.so and links every
# library name the program loads to it; also builds the Windows system libraries' stand-in. Usage: build.sh JAVA_HOME OUT
set -e
JAVA_HOME=$1
OUT=$2
DIR=$(dirname "$0")
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -Wno-unused-variable -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libLanladexDevice.so" "$DIR/lanladex_device.c" -lpthread
# The Windows system libraries (win32_standin.c): kernel32, shell32 and mpr in one library.
gcc -shared -fPIC -O2 -Wall -o "$OUT/libkernel32.so" "$DIR/win32_standin.c" -lpthread
ln -sf libkernel32.so "$OUT/libshell32.so"
ln -sf libkernel32.so "$OUT/libmpr.so"
# The vendor's native AES library (nativeaes.c): AES-GCM over OpenSSL's libcrypto.
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libnativeaes.so" "$DIR/nativeaes.c" -lcrypto
for name in $(cat "$DIR/library-names.txt"); do
    ln -sf libLanladexDevice.so "$OUT/lib$name.so"
done
