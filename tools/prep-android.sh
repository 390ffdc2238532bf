#!/usr/bin/env bash
# Unpack AARs copied by maven-dependency-plugin into target/aar, make their res/ digestible
# for Debian's aapt v1 (linked against API-29 framework-res.apk), and run aapt to produce
# R.java (app + every library package) and target/resources.ap_ for Robolectric.
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3
AAR_DIR=$TARGET/aar; WORK=$TARGET/aar-unpacked; CLASSES=$TARGET/classes
RGEN=$TARGET/generated-sources/r; APK=$TARGET/resources.ap_
STAMP=$TARGET/.prep-android.stamp
newest=$(find "$BASE/pom.xml" "$BASE/tools" "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$AAR_DIR" "$TARGET/aar-test" -newer "$STAMP" 2>/dev/null | head -1 || true)
if [[ -f $STAMP && -z $newest && -f $APK ]]; then echo "prep-android: up to date"; exit 0; fi

unpack_jars() {  # $1 = unpacked AAR dir, $2 = destination; unzip exits 11 if no META-INF to exclude
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [[ -f $j ]]; then unzip -qq -o "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [[ $? == 11 ]]; fi
  done
}
rm -rf "$WORK" "$RGEN"; mkdir -p "$WORK" "$RGEN" "$CLASSES"
declare -a RES_ARGS=(); PKGS=()
for aar in "$AAR_DIR"/*.aar; do
  name=$(basename "$aar" .aar); d=$WORK/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  # classes.jar + libs/*.jar -> target/classes (on javac's and surefire's classpath)
  unpack_jars "$d" "$CLASSES"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $pkg ]] && PKGS+=("$pkg")
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then RES_ARGS+=("$d/res"); fi
done

# test-scope AARs: classes only, onto the test classpath
mkdir -p "$TARGET/test-classes"
for aar in "$TARGET"/aar-test/*.aar; do
  [[ -f $aar ]] || continue
  d=$WORK/test-$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_jars "$d" "$TARGET/test-classes"
  [[ -d $d/res && -n $(ls -A "$d/res") ]] && echo "prep-android: WARNING test AAR $(basename "$aar") has res/ (ignored)"
done

python3 "$BASE/tools/fix_res.py" "${RES_ARGS[@]}"

S_ARGS=(-S "$BASE/src/main/res")
for r in "${RES_ARGS[@]}"; do S_ARGS+=(-S "$r"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'uni.zhixuan.wenzhuan' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J "$RGEN" -F "$APK"
# Library code reads R.styleable.<X>_android_<attr> for framework attrs newer than API 29 that fix_res.py
# had to drop (only android:lStar so far). Alias each to the same-named app attr (app:lStar), which is what
# AndroidX falls back to below API 31 anyway, so the field exists and points at a valid index.
python3 - "$RGEN" <<'PY'
import os, re, sys
n = 0
for dp, _, fs in os.walk(sys.argv[1]):
    for f in fs:
        if f != "R.java": continue
        p = os.path.join(dp, f); s = open(p, encoding="utf-8").read()
        for styleable, attr in [("ColorStateListItem", "lStar")]:
            if f"int {styleable}_android_{attr} " in s: continue
            s, k = re.subn(rf"(\n(\s*)public static (final )?int {styleable}_{attr} = ([^;]+);)",
                           rf"\1\n\2public static \3int {styleable}_android_{attr} = \4;", s)
            n += k
        open(p, "w", encoding="utf-8").write(s)
print(f"prep-android: aliased {n} R.styleable android:lStar fields")
PY
touch "$STAMP"
echo "prep-android: $(ls "$AAR_DIR" | wc -l) AARs, ${#RES_ARGS[@]} res dirs, R for $(echo "$EXTRA" | tr : '\n' | wc -l) extra packages"
