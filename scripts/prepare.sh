#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res to aapt),
# compiles src/main/res with Debian's aapt into the R classes and target/app-res.apk, and builds
# the JNI stand-ins from stubs/native.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/native"
res_args=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$aar")
  case "$name" in androidx.test*|androidx.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$(realpath "../../$j" 2>/dev/null || realpath "$j")")
  done
  rm -rf "$out/META-INF"
  if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra="com.velravik.video:com.velravik.sdk:com.velravik.localfile:com.velravik.common:com.baoyz.swipemenulistview"
for p in "${pkgs[@]}"; do extra="$extra:$p"; done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.yunantong.iosapp --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app-res.apk"
# each folder stubs/native/NAME holds the C sources of the JNI stand-in libNAME.so
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in stubs/native/*/; do
  [ -d "$lib" ] || continue
  gcc -shared -fPIC -O1 -I"$jh/include" -I"$jh/include/linux" -o "$T/native/lib$(basename "$lib").so" "$lib"*.c
done
