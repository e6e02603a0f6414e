#!/bin/sh
# Unpacks the AARs Maven copied to target/aar (classes into target/classes, res/ for aapt) and the
# test AARs into target/test-classes, then runs aapt to make R.java and target/resources.ap_.
set -e
mkdir -p target/generated-sources/r target/classes target/test-classes
res=""
pkgs=""
for a in target/aar/*.aar; do
  d=${a%.aar}
  mkdir -p "$d"
  unzip -qqo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then (cd target/classes && unzip -qqo "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]); fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for a in target/test-aar/*.aar; do
  unzip -p "$a" classes.jar > target/test-aar/tmp.jar
  (cd target/test-classes && unzip -qqo ../test-aar/tmp.jar -x 'META-INF/*' 2>/dev/null)
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
