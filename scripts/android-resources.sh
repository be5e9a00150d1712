#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#   android-resources.sh BASEDIR BUILDDIR [CONSTANT_APP_IDS=true|false]
# Expects maven-dependency-plugin (copy-dependencies) to have copied the AARs to
# BUILDDIR/aars (main) and BUILDDIR/aars-test (test scope).
#  - installs Debian's aapt + android-framework-res if missing (apt-get; root or sudo -n)
#  - extracts each AAR's classes.jar (+ libs/*.jar) into BUILDDIR/classes (test AARs into
#    BUILDDIR/test-classes): output dirs are on every Maven classpath (kotlinc, javac, surefire)
#  - rewrites aapt2-only syntax in the unpacked AAR res (in BUILDDIR only) so aapt v1 takes it
#  - runs aapt v1 once over app res + all main AAR res: BUILDDIR/resources.apk plus R.java
#    for the app package and every AAR package, into BUILDDIR/generated-sources/r
set -euo pipefail

BASE=${1:?basedir}
OUT=${2:?builddir}
CONST_APP_IDS=${3:-false}
APP_EXTRA_PKGS=${4:-}

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
AARS=$OUT/aars
TEST_AARS=$OUT/aars-test
AAR_DIR=$OUT/aar
GEN=$OUT/generated-sources/r
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes
ASSETS=$OUT/merged-assets
APK=$OUT/resources.apk

log() { echo "[android-resources] $*"; }

ensure_tools() {
  if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] && command -v unzip >/dev/null 2>&1; then
    return 0
  fi
  log "aapt/android-framework-res/unzip missing: installing with apt-get"
  local sudo=""
  [ "$(id -u)" = 0 ] || sudo="sudo -n"
  export DEBIAN_FRONTEND=noninteractive
  $sudo apt-get update -qq
  $sudo apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip >/dev/null
}

# unzip every jar in an unpacked AAR into a classes dir
extract_classes() { # aar_dir dest
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

ensure_tools
shopt -s nullglob

rm -rf "$GEN" "$ASSETS" "$AAR_DIR"
mkdir -p "$GEN" "$CLASSES" "$TEST_CLASSES" "$ASSETS" "$AAR_DIR/main" "$AAR_DIR/test"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
res_args=(-S "$APP_RES")
lib_pkgs=()

for f in "$TEST_AARS"/*.aar; do
  d=$AAR_DIR/test/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  extract_classes "$d" "$TEST_CLASSES"
done

for f in "$AARS"/*.aar; do
  d=$AAR_DIR/main/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  extract_classes "$d" "$CLASSES"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era AAR values that aapt v1 rejects:
    #  <id name="x"/>                        -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/> in a declare-styleable (a *use* of a
    #  framework attr, aapt v1 takes it for a redefinition) -> drop the format
    #  <dimen name="x">30%</dimen> (material 1.6)  -> <item type="dimen" format="fraction">
    #  resource folders for API 31+ refer to framework values that the API 29
    #  framework-res.apk lacks (material 1.6: @android:color/system_neutral1_*) -> dropped
    rm -rf "$d"/res/*-v3[1-9]*
    for v in "$d"/res/values*/*.xml; do
      sed -i -e 's#<id\([[:space:]][^>]*\)/>#<item type="id"\1/>#g' \
             -e 's#<id\([[:space:]][^>]*\)></id>#<item type="id"\1/>#g' \
             -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
             -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
             -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' "$v"
    done
    #  forward references to ids declared later (layout="@id/b" before b's @+id/b): aapt2
    #  collects ids globally, aapt v1 needs them declared first -> @+id/ outside values
    for x in "$d"/res/*/*.xml; do
      case "$x" in */res/values*) continue ;; esac
      sed -i 's#"@id/#"@+id/#g' "$x"
    done
    res_args+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -R "$d/assets/." "$ASSETS/"
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then lib_pkgs+=("$p"); fi
  fi
done
# AARs built against the old support library (SmartRefreshLayout, ARouter, Logger) refer to
# android.support classes: point those references at AndroidX, as Gradle's jetifier does
python3 "$BASE/tools/jetify.py" "$CLASSES"
# the app's own assets win over the libraries'
[ -d "$APP_ASSETS" ] && cp -R "$APP_ASSETS/." "$ASSETS/"

mapfile -t lib_pkgs < <(printf '%s\n' "${lib_pkgs[@]}" | sort -u | sed '/^$/d')

all_pkgs=("${lib_pkgs[@]}")
[ -n "$APP_EXTRA_PKGS" ] && all_pkgs+=(${APP_EXTRA_PKGS//:/ })
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN" -F "$APK"
      "${res_args[@]}" -A "$ASSETS")
if [ ${#all_pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${all_pkgs[*]}")")
fi
[ "$CONST_APP_IDS" = true ] || args+=(--non-constant-id)

log "aapt: $(( ${#res_args[@]} / 2 )) res dirs, app package $app_pkg, ${#lib_pkgs[@]} library R packages"
aapt "${args[@]}"

if [ "$CONST_APP_IDS" = true ]; then
  # library R classes stay non-final (as AGP builds them); only the app's R is constant
  for p in "${lib_pkgs[@]}"; do
    sed -i 's/public static final int /public static int /' "$GEN/${p//.//}/R.java"
  done
fi
log "wrote $APK"
