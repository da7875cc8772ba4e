#!/bin/bash
# Makes R.java (for the app's package, com.app.live3dmap and every library's package, all with
# the same ids) and the resources.ap_ that Robolectric reads, from src/main/res, src/main/assets
# and each unzipped AAR's res. Usage: aapt.sh <project root> <output dir>
set -euo pipefail
root=$1; out=$2
aars=$root/android-libs/target/aars
res_args=(-S "$root/src/main/res"); packages=com.app.live3dmap
for d in "$aars"/*/; do
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$out/r" -F "$out/resources.ap_"
