#!/usr/bin/env bash
# Unpacks the AARs that dependency:copy put in target/, compiles the resources with aapt and
# writes Robolectric's test_config.properties. Run by Maven (exec, generate-sources) from the
# project root with the build directory as its argument.
set -euo pipefail
mkdir -p "$1"; T=$(cd "$1" && pwd)
cd "$(dirname "$0")/.."
APP_PACKAGE=np.com.softwel.rmsr
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
res=() pkgs=()
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/android-data"

for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  rm -rf "$d"; unzip -q "$aar" -d "$d"
  unzip -q -o "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    # Debian's aapt (API 29) does not take <id name=..> in values: write it as <item type="id">
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  # each library with resources gets its R class (its own package, from its manifest)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/test-aars/*.aar; do
  unzip -p "$aar" classes.jar > "$T/test.jar"
  unzip -q -o "$T/test.jar" -d "$T/test-classes"
  rm "$T/test.jar"
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"  # the libraries' (resources are copied later)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m -J "$GEN" --auto-add-overlay --non-constant-id \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" "${assets[@]}" -F "$T/resources.ap_"
# the app's R class is src/main/java/.../R.java (its ids pinned by res/values/public.xml)
rm -f "$GEN/${APP_PACKAGE//.//}/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
