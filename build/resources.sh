#!/usr/bin/env bash
# Run by the pom in generate-sources (argument: the build folder, target/ by default),
# after the AARs are copied into <build>/aar-files:
# unpacks them, puts each AAR's classes into the output folders, mends the libraries' res for Debian's aapt 1,
# runs aapt once (R and <build>/resources.ap_) and writes Robolectric's test_config.properties.
set -euo pipefail
top=$(pwd)
T=${1:-$top/target}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
rm -rf "$T/libres"; mkdir -p "$T/libres"
res_args=(); pkgs=()
for f in "$T"/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
for d in "$T"/aars/*/; do
  n=$(basename "$d")
  case "$n" in monitor-*|espresso-idling-resource-*) out=$T/test-classes; test_aar=1 ;; *) out=$T/classes; test_aar=0 ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  [ "$test_aar" = 1 ] && continue
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$T/libres/$n"
    find "$T/libres/$n" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
      s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;'
    find "$T/libres/$n" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
    res_args+=(-S "$T/libres/$n")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com\.cyletro\.charpa$' | paste -sd: -)
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.cyletro.charpa
PROPS
