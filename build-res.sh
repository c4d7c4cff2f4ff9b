#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and runs Debian's aapt:
# it makes R for the app and each library package, and the resource table Robolectric reads.
set -e
target="$1"
aar="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=()
packages=()
for f in "$aar"/*.aar; do
  d="${f%.aar}"
  [ -d "$d" ] || unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
