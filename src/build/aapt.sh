#!/bin/bash
# Puts the classes of the AARs that Maven copied on the class path and makes R and the compiled
# resources (target/resources.ap_) with Debian's aapt. Arguments: basedir, build dir, framework apk.
set -e
base=$1; out=$2; framework=$3
rm -rf "$out/aar" && mkdir -p "$out/aar" "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r"
res=(); packages=()
for aar in "$out"/test-aars/*.aar; do
    name=$(basename "$aar" .aar); dir="$out/aar/$name"
    unzip -qo "$aar" -d "$dir"
    classes="$out/test-aar-classes"
    [ -f "$out/aars/$name.aar" ] && classes="$out/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -f "$out/aars/$name.aar" ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -f "$out/aars/$name.aar" ] && [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -I "$framework" -A "$base/src/main/assets" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
