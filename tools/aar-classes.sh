#!/usr/bin/env bash
# aar-classes.sh AAR_FILES_DIR OUT_CLASSES_DIR
# Explodes classes.jar (and libs/*.jar) of every *.aar in AAR_FILES_DIR into OUT_CLASSES_DIR.
# (maven-dependency-plugin cannot unpack AARs: "No such archiver: 'aar'")
set -euo pipefail
src=$1; out=$2
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
mkdir -p "$out"
n=0
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  d="$tmp/$(basename "$aar" .aar)"; mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$d" 2>/dev/null || [ $? -eq 11 ]   # 11: a pattern matched nothing
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$out" 2>/dev/null
  done
  n=$((n+1))
done
echo "aar-classes: exploded $n AARs into $out"
