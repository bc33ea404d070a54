#!/usr/bin/env bash
# Unpacks every AAR copied to target/aars: its classes go into target/classes, its res/ to aapt,
# which makes R (target/generated-sources/r) and the resource package target/resources.ap_.
set -euo pipefail
FRAMEWORK=$1
TARGET=$2
rm -rf "$TARGET/aar-unpacked" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/aar-unpacked"
res_args=(); pkgs=()
for aar in "$TARGET"/aars/*.aar; do
  d="$TARGET/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes" -x 'META-INF/*' >/dev/null 2>&1
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$TARGET/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -I "$FRAMEWORK" -F "$TARGET/resources.ap_" 2>&1 | grep -v "^warning\|^\s*$" || true
test -f "$TARGET/resources.ap_"
