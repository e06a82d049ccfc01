#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by the pom in generate-sources):
# unpack the AARs copied to target/aars (classes into target/classes, test AARs into
# target/test-classes), move ViewPagerIndicator's apklib sources to androidx, link the resources
# with Debian's aapt into R.java and resources.ap_, and tell Robolectric where they are.
# $1: the build folder (default target).
set -euo pipefail
T="${1:-$PWD/target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/tmp"
rm -rf "$T/aar" && mkdir -p "$T/aar"

res_dirs=()
packages=()
unpack() { # $1 = aar, $2 = class output folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=("$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class"

# ViewPagerIndicator is served only as an apklib written for the old support library.
vpi="$T/aar/viewpagerindicator"
unzip -q -o "$T"/aars/library-2.4.1.apklib -d "$vpi"
rm -rf "$T/generated-sources/vpi" && cp -r "$vpi/src" "$T/generated-sources/vpi"
find "$T/generated-sources/vpi" -name '*.java' -exec sed -i \
    -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g' \
    -e 's/android\.support\.v4\.view\.PagerAdapter/androidx.viewpager.widget.PagerAdapter/g' \
    -e 's/android\.support\.v4\.view\./androidx.core.view./g' \
    -e 's/android\.support\.v4\.app\./androidx.fragment.app./g' \
    -e 's/hasDividerBeforeChildAt/hasIndicatorDividerBeforeChildAt/g' {} +
res_dirs+=("$vpi/res")
packages+=(com.viewpagerindicator)

# aapt v1 does not read some newer library resource syntax.
for dir in "${res_dirs[@]}"; do
    find "$dir" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done

args=()
for dir in "${res_dirs[@]}"; do args+=(-S "$dir"); done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.dalrarex.android$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalrarex.android
EOF
