#!/bin/sh
# Builds the stand-in of the native library "dutil" (stubs/jni) into target/libdutil.so.
set -e
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o target/libdutil.so stubs/jni/dutil.c
