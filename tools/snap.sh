#!/usr/bin/env bash
# snap.sh: copies target/classes (after a green Maven build) to target/snap, the class path of kc.sh
set -euo pipefail
cd "$(dirname "$0")/../target"
rm -rf snap.new; cp -a classes snap.new; rm -rf snap.old; [ -d snap ] && mv snap snap.old; mv snap.new snap; rm -rf snap.old
echo "snap: $(find snap -name '*.class' | wc -l) classes"
