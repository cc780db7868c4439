#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes or target/test-classes), then runs Debian's aapt over
# src/main/res and the AARs' res: R.java for the app and each library, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
work=$t/aapt-work
rm -rf "$work" "$t/generated-sources/aapt"
mkdir -p "$work/libs" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"
res_args=()
packages=()
for scope in main test; do
  classes=$t/classes
  [ "$scope" = test ] && classes=$t/test-classes
  for aar in "$t"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
    dir=$work/libs/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # stubs/ stands in for the AppLovin SDK (its ad service can't be reached): keep only its resources
    # and its bundled ExoPlayer's log class com.applovin.exoplayer2.l.q, which needs nothing else of it.
    if [[ "$aar" == */applovin-sdk-* ]]; then
      unzip -qo "$dir"/classes.jar 'com/applovin/exoplayer2/l/q.class' -d "$classes"
      rm -f "$dir"/classes.jar
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      # aapt v1 does not know <id name=.../> nor a format on android: attrs inside a styleable.
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      # aapt v1 wants an id declared before a layout refers to it with @id/.
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
# aapt v1 keeps attrs at type 0x01; public.xml asks type 0x04 (aapt2's numbering), so aapt gets a copy
# with 01 and 04 swapped there, and ResTypeSwap swaps them back in everything aapt wrote.
cp -r src/main/res "$work/res"
if [ -f "$work/res/values/public.xml" ]; then
  perl -pi -e 's/id="0x7f0([14])/"id=\"0x7f0" . ($1 == 1 ? 4 : 1)/ge' "$work/res/values/public.xml"
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S "$work/res" "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
java tools/ResTypeSwap.java "$t/resources.ap_" "$t/generated-sources/aapt"
