#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars onto the class paths,
# and runs Debian's aapt once over the app's res and every AAR's res to make R and the .ap_.
set -euo pipefail
T=target
AARS=$T/aars
OUT=$T/aar-unpacked
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $OUT $T/classes $T/test-classes $T/generated-sources/r

unpack_jar() { # jar dest
  unzip -qqo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
}

res_args=()
pkgs=(com.garlavo.android.nlwidgetkit com.garlavo.app.core com.garlavo.event.core com.garlavo.media)
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$OUT/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
  fi
  case "$name" in
    androidx.*) dest=$T/test-classes ;;
    *) dest=$T/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then unpack_jar "$dir/classes.jar" "$dest"; fi
  for lib in "$dir"/libs/*.jar; do
    if [ -f "$lib" ]; then unpack_jar "$lib" "$dest"; fi
  done
  if [ "$dest" = "$T/classes" ]; then
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.ap_
