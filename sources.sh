#!/usr/bin/env bash
# Copies src/main/java to target/src-main, leaving out the first commit's files that do not compile
# yet: pending.txt, one path (file or folder) under src/main/java per line; '#' starts a comment.
# Run by exec-maven-plugin in generate-sources; target/src-main is the build's source directory.
# usage: sources.sh <basedir> <builddir>
set -euo pipefail
base=$1
out=$2/src-main
rm -rf "$out"
mkdir -p "$out"
cp -rp "$base/src/main/java/." "$out/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$base/pending.txt" | while read -r f; do
  [ -n "$f" ] && rm -rf "${out:?}/$f"
done
exit 0
