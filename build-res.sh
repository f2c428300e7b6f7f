#!/bin/sh
# Unpacks the AARs that antrun listed in target/aars onto the class path and links the resources with aapt into R.
set -e
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
res="-S src/main/res" pkgs=""
for aar in $(sed -n 's/^[^#].*=//p' target/aars | sort); do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d" target/classes
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
rm -rf target/gen; mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ --extra-packages "${pkgs#:}"
javac -d target/classes $(find target/gen -name R.java)
