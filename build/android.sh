#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the copied AARs' classes on the class paths, links the app's
# and the AARs' resources with Debian's aapt, compiles the libraries' R classes and writes the
# config through which Robolectric finds the manifest and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/r-gen"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-x" "$T/r-gen"

resdirs=()
packages=()
for kind in main test; do
  out="$T/classes"; [ "$kind" = test ] && out="$T/test-classes"
  for aar in "$T/aar/$kind"/*.aar; do
    dir="$T/aar-x/$kind-$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ "$kind" = main ] && [ -d "$dir/res" ] || continue
    # aapt v1 with the API 29 framework: no v30+ folders, no aapt2 <id/> form, no android:lStar.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[^>]*/>|<item name="\1" type="id"/>|g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I "$FRAMEWORK" -J "$T/r-gen" --extra-packages "$extra" -F "$T/resources.ap_"
# The app's own R is src/main/java/app/calnofen/mobile/R.java (res/values/public.xml pins its ids).
rm "$T/r-gen/app/calnofen/mobile/R.java"
find "$T/r-gen" -name R.java > "$T/r-gen/sources.txt"
javac -nowarn -d "$T/classes" @"$T/r-gen/sources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=app.calnofen.mobile
PROPS
