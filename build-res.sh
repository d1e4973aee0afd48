#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AAR dependencies, puts their classes beside ours
# and makes R and the resource APK that Robolectric reads with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/generated-sources/r
for aar in $t/aar/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$aar")")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../aar/$(basename "$d")/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $t/test-classes
for aar in $t/test-aar/*.aar; do
  (cd $t/test-classes && jar xf "../test-aar/$(basename "$aar")" classes.jar && jar xf classes.jar && rm classes.jar)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
