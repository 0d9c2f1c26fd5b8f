#!/usr/bin/env bash
# Android resources and AARs without Gradle or the Android SDK.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the AAR lists
# target/aars-main.txt (compile+runtime scope) and target/aars-all.txt (+ test scope).
#   1. every AAR is unzipped to target/aars/<artifact>-<version>/ and its classes.jar (+ libs/*.jar)
#      into target/classes (test-only AARs such as androidx.test:monitor into target/test-classes),
#      so kotlinc, javac and surefire all see them;
#   2. Debian's aapt (API 29) links src/main/res with every AAR's res/ into target/resources.ap_
#      (resources.arsc, binary XML, assets, manifest) and writes R.java for the app and for every
#      AAR package that has resources (--extra-packages) into target/generated-sources/r.
# usage: aapt.sh <basedir> <builddir>
set -euo pipefail
base=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
rdir=$out/generated-sources/r
apk=$out/resources.ap_
stamp=$out/aapt.stamp

# Up to date? (same AAR set, nothing newer in res, assets, manifest or this script)
inputs=$(cat "$out/aars-main.txt"; echo; cat "$out/aars-all.txt")
if [ -f "$stamp" ] && [ -f "$apk" ] && [ "$inputs" = "$(cat "$stamp")" ] && \
   [ -z "$(find "$base/src/main/res" "$base/src/main/assets" "$manifest" "$0" "$base/pom.xml" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

for f in aars-main aars-all; do   # one path per line (the .txt has no final newline)
  { tr ':' '\n' < "$out/$f.txt"; echo; } | sed '/^$/d' > "$out/$f.lst"
done

res_args=(-S "$base/src/main/res")   # first -S wins: the app overrides its libraries
pkgs=(app app.core b.b.fg.core lanredor app.lanredor)   # the other R classes the app's code imports
rm -rf "$out/aars"
while read -r aar; do
  dir=$out/aars/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  dest=$out/classes
  grep -qxF "$aar" "$out/aars-main.lst" || dest=$out/test-classes
  mkdir -p "$dest"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  [ "$dest" = "$out/test-classes" ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 (API 29) fixes:
    #  - res/*-v30 and up only matter on API 30+ and name framework resources aapt 29 lacks
    #  - <id name=".."/> is unknown to aapt 1: <item type="id" name=".."/>
    #  - a format on a framework attribute inside <declare-styleable> is "already defined"
    #  - a percentage in <dimen> is a fraction: <item type="dimen" format="fraction">
    find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$out/aars-all.lst"

# aapt 1 resolves @id/x only once x is known (aapt 2 first collects every @+id), and an id named
# in public.xml must be declared in values: declare every id any res dir names, in a last overlay.
ids=$out/aapt-ids/res
rm -rf "$out/aapt-ids"
mkdir -p "$ids/values"
{
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${res_args[i]}" --include='*.xml' || true
  done | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/values/ids.xml"
res_args+=(-S "$ids")

rm -rf "$rdir"
mkdir -p "$rdir"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$fw" \
  "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$rdir" \
  -F "$apk"

# aapt 1 puts long javadoc tables in R.java (2 MB per package): drop comments to compile faster.
find "$rdir" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +

echo "$inputs" > "$stamp"
echo "aapt: $(find "$rdir" -name R.java | wc -l) R classes, $((${#res_args[@]} / 2)) res dirs -> $apk"
