#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go where javac and the tests find
# them), then lets Debian's aapt make R.java for the app and each library and the resource package
# that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $(basename "$dir") in
        monitor) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app's own src/main/java holds Manifest.java, the permission names aapt would generate again.
find "$target/generated-sources/r" -name Manifest.java -delete
