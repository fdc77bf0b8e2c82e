#!/usr/bin/env bash
# Makes R and the resource package from the app's res/ and every unpacked AAR (Debian's aapt, v1),
# puts the AARs' classes on the class path, and makes the server stand-in's key pair and hosts file.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aars
res=(); pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -q "$f" -d "$d"
done
for d in $T/aars/*/; do
  [ -f "$d/classes.jar" ] && { unzip -qn "$d/classes.jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]; }
  if [ -d "$d/res" ]; then
    # aapt v1 reads no <id name=".."/> tags in values files (aapt2 form)
    { grep -rlE '<id name=' "$d/res" --include='*.xml' || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
if [ ! -f $T/stub-server.p12 ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=puzzles.example \
    -ext SAN=dns:puzzles.example,dns:crosswords.example,dns:api.crosswords.example \
    -storetype PKCS12 -keystore $T/stub-server.p12 -storepass changeit -keypass changeit
fi
printf "%s puzzles.example crosswords.example api.crosswords.example\n127.0.0.1 localhost\n" "${1:-127.0.0.1}" > $T/hosts
