#!/usr/bin/env bash
# aapt.sh AAR_FILES_DIR AARS_DIR GEN_DIR OUT_AP MANIFEST RES_DIR [ASSETS_DIR]
# Unpacks res/, AndroidManifest.xml, R.txt of every *.aar, then links the app's resources and the AARs'
# against framework-res.apk (API 29) with Debian's aapt v1: writes R.java for the app package and for
# every AAR package (--extra-packages), and the binary resource package (.ap_) Robolectric loads.
set -euo pipefail
AARFILES=$1; AARS=$2; GEN=$3; OUT=$4; MANIFEST=$5; RES=$6; ASSETS=${7:-}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$AARS" "$GEN"; mkdir -p "$AARS" "$GEN" "$(dirname "$OUT")"
for aar in "$AARFILES"/*.aar; do
  [ -e "$aar" ] || continue
  d="$AARS/$(basename "$aar" .aar)"; mkdir -p "$d"
  unzip -qo "$aar" 'res/*' 'AndroidManifest.xml' 'R.txt' 'classes.jar' -d "$d" 2>/dev/null || [ $? -eq 11 ]
done
# aapt v1 (Android 10) vs resources compiled for aapt2 / newer SDKs: patch the unpacked copies
#  - <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> inside declare-styleable -> no format (v1: "already been defined")
#  - <dimen>30%</dimen> (Material): v1 says "Fraction types not allowed" -> <item type="dimen" format="fraction">
#  - android:lStar (API 31) is unknown to framework-res API 29: drop the reference
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  -e '/<attr name="android:lStar"\/>/d'
#  - res/*-v30+ dirs need framework resources newer than API 29 (system_neutral1_600, lStar): drop them
find "$AARS" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
#  - forward references @id/x to an id declared later with @+id/x: aapt2 accepts, v1 not -> use @+id/
find "$AARS" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
#  - <macro> (aapt2 only, Material): inline @macro/x references
perl "$(dirname "$0")/../tools/inline-macros.pl" "$AARS"
args=(); pkgs=(); if [ -d "$RES" ]; then args+=(-S "$RES"); fi
for d in $(ls -d "$AARS"/*/ | sort); do
  m="$d/AndroidManifest.xml"; [ -f "$m" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1); [ -n "$pkg" ] || continue
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  # an R class only for AARs whose own code reads it (saves ~half of the R sources, which javac/kapt pay for)
  if [ -s "$d/R.txt" ] && unzip -p "$d/classes.jar" 2>/dev/null | grep -a "${pkg//.//}/R\\$" >/dev/null; then pkgs+=("$pkg"); fi  # not grep -q: SIGPIPE + pipefail
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assetargs=(); if [ -n "$ASSETS" ] && [ -d "$ASSETS" ]; then assetargs=(-A "$ASSETS"); fi
STUBASSETS="$(dirname "$0")/../stubs/assets"; if [ -d "$STUBASSETS" ]; then assetargs+=(-A "$STUBASSETS"); fi  # stand-ins' assets
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" "${args[@]}" "${assetargs[@]}" \
  -J "$GEN" --extra-packages "$extra" -F "$OUT"
set +x
# core >= 1.7 code reads R.styleable.ColorStateListItem_android_lStar (dropped above): alias it to the
# index of app:lStar, else AppCompatResources.getColorStateList throws NoSuchFieldError
grep -rlZ 'int ColorStateListItem_lStar = ' "$GEN" | xargs -0 -r sed -i -E \
  's#^([[:space:]]*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
