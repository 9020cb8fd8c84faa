#!/bin/bash
# Puts the AARs' classes on the class paths and makes R and the resource table with aapt.
# $1 = Maven's build directory, $2 = the framework-res.apk to link against.
set -e
T="$1"; FW="$2"; BASE="$(pwd)"
LIST="$(ls "$T"/aars/*/ 2>/dev/null)"
if [ "$LIST" != "$(cat "$T/aar/.unpacked" 2>/dev/null)" ]; then
  rm -rf "$T/aar"
  for scope in app test; do
    dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
    mkdir -p "$dest"
    for f in "$T/aars/$scope"/*.aar; do
      [ -f "$f" ] || continue
      d="$T/aar/$scope/$(basename "$f" .aar)"
      mkdir -p "$d"; (cd "$d" && jar xf "$f")
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$dest" && jar xf "$j" && rm -rf META-INF)
      done
    done
  done
  echo "$LIST" > "$T/aar/.unpacked"
fi
RES=(-S src/main/res)
PKGS="com.elviro.annetconsultation:org.litepal"
for d in "$T"/aar/app/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
