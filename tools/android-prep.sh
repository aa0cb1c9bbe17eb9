#!/usr/bin/env bash
# Android steps of the Maven build, run by exec-maven-plugin in generate-sources:
#   android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE EXTRA_PACKAGES(colon separated) JAVA_HOME_OF_MAVEN
# 1. installs aapt, framework-res.apk (API 29) and unzip from Debian if missing
# 2. unpacks BUILD_DIR/aars/*.aar (copied there by maven-dependency-plugin):
#    classes.jar + libs/*.jar -> BUILD_DIR/aar-classes, res/ and manifest package -> aapt, assets/ -> merged-assets
# 3. aapt: R.java for APP_PACKAGE, EXTRA_PACKAGES and every AAR package (one id space), resource apk
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#    (bga-banner, rxlifecycle-components and the refresh-layout AARs are jetified first: tools/Jetify.java)
# 5. relocates kotlin-android-extensions so that kotlin-maven-plugin's compiler can load it
# 6. links BUILD_DIR/test-jdk to a Temurin 25 JDK for surefire
set -euo pipefail
trap 'echo "[android-prep] failed at line $LINENO: $BASH_COMMAND" >&2' ERR
BASE=$1 OUT=$2 APP_PKG=$3 EXTRA_PKGS=${4:-} MVN_JAVA_HOME=${5:-${JAVA_HOME:-}}
FW=/usr/share/android-framework-res/framework-res.apk
JAVA=${MVN_JAVA_HOME:+$MVN_JAVA_HOME/bin/}java

# --- 1. tools --------------------------------------------------------------------------
MISSING=()
command -v aapt >/dev/null 2>&1 || MISSING+=(aapt)
[ -f "$FW" ] || MISSING+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || MISSING+=(unzip)
if [ ${#MISSING[@]} -gt 0 ]; then
  echo "[android-prep] apt-get install ${MISSING[*]}"
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${MISSING[@]}" >/dev/null
fi

# --- 2. AARs ---------------------------------------------------------------------------
# target/aars is emptied and refilled by Maven on every build; unpack again only when its list changes.
LIST=$(cd "$OUT/aars" 2>/dev/null && ls -1 ./*.aar 2>/dev/null | sort || true)
if [ "$LIST" != "$(cat "$OUT/aar/.list" 2>/dev/null || true)" ]; then
  rm -rf "$OUT/aar" "$OUT/aar-classes"
  mkdir -p "$OUT/aar" "$OUT/aar-classes"
  for aar in "$OUT"/aars/*.aar; do
    [ -e "$aar" ] || continue
    # support-library AARs become AndroidX ones
    case "$(basename "$aar")" in bga-banner-*|rxlifecycle-components-*|refresh-*)
      "$JAVA" -cp "$OUT/jetifier/*" "$BASE/tools/Jetify.java" "$aar" "$aar.jetified" && mv "$aar.jetified" "$aar";;
    esac
    d="$OUT/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$OUT/aar-classes"; fi
    done
    # aapt v1 does not know aapt2's <id name="x"/> shorthand: write it as <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      { grep -rlZ --include='*.xml' '<id ' "$d/res" || true; } |
        xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
  done
  rm -f "$OUT/aar-classes/module-info.class"
  # R classes come from aapt (step 3), never from a library jar (old AARs sometimes ship one)
  find "$OUT/aar-classes" \( -name 'R.class' -o -name 'R$*.class' \) -delete
  printf '%s' "$LIST" > "$OUT/aar/.list"
fi

RES_ARGS=() PKGS=()
[ -n "$EXTRA_PKGS" ] && PKGS+=("$EXTRA_PKGS")
rm -rf "$OUT/merged-assets"; mkdir -p "$OUT/merged-assets"
for d in "$OUT"/aar/*/; do
  [ -d "$d" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d%/}/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/merged-assets/"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$OUT/merged-assets/"; fi

# --- 3. aapt ---------------------------------------------------------------------------
GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# The app's res comes first: with several -S, aapt v1 lets the leftmost one win.
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$OUT/merged-assets" \
  -I "$FW" \
  -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/resources.ap_"

# --- 4. Robolectric test config ------------------------------------------------------------
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$OUT/merged-assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF

# --- 5. kotlin-android-extensions for kotlin-maven-plugin ----------------------------------
# The published plugin is built for kotlin-compiler-embeddable (IntelliJ classes relocated to
# org.jetbrains.kotlin.com.intellij); kotlin-maven-plugin runs kotlin-compiler (com.intellij).
KP="$OUT/kotlin-plugin"
if [ ! -f "$KP/kotlin-android-extensions.jar" ] || [ "$KP/kotlin-android-extensions-embeddable.jar" -nt "$KP/kotlin-android-extensions.jar" ]; then
  "$JAVA" "$BASE/tools/RelocateJar.java" "$KP/kotlin-android-extensions-embeddable.jar" \
    "$KP/kotlin-android-extensions.jar" org/jetbrains/kotlin/com/intellij/ com/intellij/
fi

# --- 6. JDK for the tests -----------------------------------------------------------------------
TEST_JDK=$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -n1 || true)
if [ -z "$TEST_JDK" ]; then
  echo "[android-prep] WARNING: no /usr/lib/jvm/temurin-25-jdk-*, tests run on $MVN_JAVA_HOME" >&2
  TEST_JDK=$MVN_JAVA_HOME
fi
ln -sfn "$TEST_JDK" "$OUT/test-jdk"
