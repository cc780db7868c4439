#!/usr/bin/env bash
# Links src/main/java into target/sources, less the files that pom.xml's exclusion list names
# (shell globs relative to src/main/java, given as one argument). Both compilers read target/sources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/sources
rm -rf "$out"
mkdir -p target
cp -al src/main/java "$out"
set -f
for pattern in $1; do
  set +f
  rm -rf "$out"/$pattern
  set -f
done
