#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes into target/classes (those of
# Robolectric's own test libraries into target/test-classes). Then Debian's aapt compiles the app's
# and the libraries' resources in one call, making R for each package and the resource apk that
# Robolectric reads.
# Usage: aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r
res=(-S ../src/main/res)
packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
    case "$aar" in
        aar/monitor-*|aar/espresso-*) (cd test-classes && jar xf "../$dir/classes.jar"); continue ;;
    esac
    (cd classes && jar xf "../$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
rm -rf classes/META-INF test-classes/META-INF
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -I "$1" -J generated-sources/r -F resources.ap_
