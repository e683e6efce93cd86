#!/usr/bin/env bash
# Run by Maven (generate-sources), $1 = target/: AAR classes -> target/classes; Debian's aapt2 links src/main/res
# over the AARs' res/ -> android-res/resources.ap_; R.java (app + AAR packages); Robolectric's test_config.
set -euo pipefail
target=$(realpath "$1"); base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml; out=$target/android-res; gen=$target/generated-sources/r
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install aapt" >&2; exit 1; }
# Framework to link against: ANDROID_FRAMEWORK_RES, else android-all 14's resources.arsc (unpacked by the pom).
framework=${ANDROID_FRAMEWORK_RES:-$target/framework-res.apk}
if [ -z "${ANDROID_FRAMEWORK_RES:-}" ] && [ ! -f "$framework" -o "$target/framework-res/resources.arsc" -nt "$framework" ]; then
  (cd "$target/framework-res" && jar cfM0 "$framework" resources.arsc AndroidManifest.xml)
fi

# Debian's aapt2 knows no <macro> (material >= 1.6): substitute them.
expand_macros() {
  perl -e 'use File::Find; my (%m, @f);
    find(sub { push @f, $File::Find::name if -f && /\.xml$/ }, $ARGV[0]);
    for (@f) { open my $h, "<", $_; local $/; my $s = <$h>;
      $m{$1} = $2 while $s =~ /<macro\s+name="([^"]+)"\s*>\s*(.*?)\s*<\/macro>/gs; }
    for my $f (@f) { open my $h, "<", $f; local $/; my $s = <$h>; my $o = $s;
      $s =~ s/^[ \t]*<macro\s+name="[^"]+"\s*>.*?<\/macro>[ \t]*\n?//gms;
      for (1..5) { $s =~ s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge; }
      if ($s ne $o) { open my $w, ">", $f; print $w $s; } }' "$1"
}

# A new AAR list empties target/classes first: no class of an old version stays.
list=$(tr ':' '\n' < "$target/aar-list.txt" | grep '\.aar$' || true)
if [ "$(cat "$target/aar/.list" 2>/dev/null)" != "$list" ]; then
  rm -rf "$target/aar" "$target/classes"; mkdir -p "$target/aar" "$target/classes"; n=0
  for f in $list; do
    d=$target/aar/$(printf %03d $n)-$(basename "$(dirname "$(dirname "$(dirname "$f")")")").$(basename "$f" .aar)
    n=$((n+1)); mkdir -p "$d"
    unzip -qq -o "$f" -d "$d" || [ $? -eq 11 ]
    [ -d "$d/res" ] && grep -rlq '<macro' "$d/res" && expand_macros "$d/res"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qq -o "$j" -d "$target/classes"; }
    done
  done
  echo "$list" > "$target/aar/.list"; echo "android-res: unpacked $n AARs"
fi

app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -n1 | cut -d'"' -f2)
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$out/resources.ap_" "$app_pkg" > "$target/test-classes/com/android/tools/test_config.properties"
sum=$( { echo "$framework ${MIN_SDK:-} ${TARGET_SDK:-}"; find "$base/src/main/res" "$base/src/main/assets" "$manifest" "$target/aar" -type f \
  \( -path '*/res/*' -o -path '*/assets/*' -o -name AndroidManifest.xml -o -name R.txt \) -printf '%P %s %T@\n' | sort; } | sha1sum)
if [ "$(cat "$out/inputs.sha1" 2>/dev/null)" = "$sum" ] && [ -f "$out/resources.ap_" ] && [ -d "$gen" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$out" "$gen"; mkdir -p "$out/flat" "$gen"

overlays=(); declare -A pkgs=()
for d in "$target"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  # Debian's aapt2 2.19 crashes linking androidx.media's notification layouts; the app shows no media notification.
  case $d in *-media.media-*) continue ;; esac
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$out/flat/$(basename "$d").zip"; overlays+=(-R "$out/flat/$(basename "$d").zip")
  fi
  if [ -s "$d/R.txt" ]; then pkgs[$pkg]+=" $d/R.txt"; elif [ ! -e "$d/R.txt" ] && [ -d "$d/res" ]; then pkgs[$pkg]+=" all"; fi
done
aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"
# Overlays in pom order (dependencies first), app last: the last definition wins.
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for d in "$target"/aar/*/assets; do if [ -n "$(ls -A "$d")" ]; then assets+=(-A "$d"); fi; done  # e.g. threetenabp's TZDB.dat
aapt2 link -o "$out/resources.ap_" -I "$framework" --manifest "$manifest" --auto-add-overlay "${overlays[@]}" \
  -R "$out/flat/app.zip" "${assets[@]}" --output-text-symbols "$out/R.txt" --min-sdk-version "${MIN_SDK:-21}" --target-sdk-version "${TARGET_SDK:-35}"

# R.java: the app's with all symbols of R.txt, each library's with those of its own R.txt (as AGP).
gen_r() {  # $1 package, $2 symbol list (empty: all)
  local dir=$gen/${1//.//}; mkdir -p "$dir"
  awk -v pkg="$1" -v filter="$2" '
    BEGIN { if (filter != "") while ((getline l < filter) > 0) { split(l, f, " "); want[f[2] " " f[3]] = 1 } }
    filter != "" && !(($2 " " $3) in want) { next }
    { t = $2; if (!(t in body)) order[++n] = t
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      if ($1 == "int[]") { gsub(/[{}]/, "", v); body[t] = body[t] "    public static final int[] " $3 " = {" v "};\n" }
      else body[t] = body[t] "    public static final int " $3 " = " v ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$out/R.txt" > "$dir/R.java"
}
gen_r "$app_pkg" ""
for p in "${!pkgs[@]}"; do
  [ "$p" = "$app_pkg" ] && continue
  case " ${pkgs[$p]} " in
    *" all "*) gen_r "$p" "" ;;
    *) cat ${pkgs[$p]} > "$out/symbols-$p.txt"; gen_r "$p" "$out/symbols-$p.txt" ;;
  esac
done
echo "$sum" > "$out/inputs.sha1"; echo "android-res: R for $app_pkg + ${#pkgs[@]} library packages"
