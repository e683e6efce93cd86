#!/usr/bin/env bash
# Run by Maven (generate-sources): links the sources that are in the build into $1 (main) and $4 (tests).
# $2: include patterns (paths under src/main/java, and the same paths under src/test/java; all of stubs/ is in),
# $3: exclude patterns (paths under src/main/java or src/test/java, or stubs/...).
# Whitespace-separated bash patterns; * crosses folders.
set -euo pipefail; set -f  # patterns are not globs of the working folder
out=$1; tests=$4; base=$(cd "$(dirname "$0")/.." && pwd)
read -r -a inc <<< "$(echo $2)"; read -r -a exc <<< "$(echo ${3:-})"
rm -rf "$out" "$tests"; mkdir -p "$out" "$tests"; n=0
for root in "$base/src/main/java" "$base/stubs" "$base/src/test/java"; do
  [ -d "$root" ] || continue
  dest=$out; [[ $root == */src/test/java ]] && dest=$tests
  while IFS= read -r f; do
    rel=${f#"$root"/}; key=$rel; ok=
    if [[ $root == */stubs ]]; then key=stubs/$rel; ok=1; fi
    for p in "${inc[@]}"; do [[ -z $ok && $rel == $p ]] && ok=1; done
    for p in "${exc[@]}"; do [[ $key == $p ]] && ok=; done
    [ -n "$ok" ] || continue
    mkdir -p "$dest/$(dirname "$rel")"; ln "$f" "$dest/$rel" 2>/dev/null || cp "$f" "$dest/$rel" 2>/dev/null || continue; n=$((n+1))
  done < <(find "$root" -type f \( -name '*.kt' -o -name '*.java' \))
done
echo "select-sources: $n files"
