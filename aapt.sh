#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into the R classes and the resource apk that Robolectric
# loads, and puts the classes of the support libraries' AARs on the class path.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes/com/android/tools $t/generated-sources/r $t/aars
res=(-S src/main/res)
pkgs=com.calsalin.weather:com.example.charginscreen
for aar in $t/aar/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f --auto-add-overlay -m -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
P
