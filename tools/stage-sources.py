#!/usr/bin/env python3
"""stage-sources.py SRC DEST EXCLUDES [PREFIX]
Makes DEST a copy of SRC less the files named in EXCLUDES (one path a line, relative to SRC;
blank lines and lines starting with # are skipped). With PREFIX, only the lines that start with it
count (the rest of the line is the path); without, the lines that start with "test/" are skipped. Files are copied only when changed, and
files no longer wanted are deleted, so the compilers see a stable tree."""
import os, shutil, sys

src, dest, excludes = sys.argv[1:4]
prefix = sys.argv[4] if len(sys.argv) > 4 else ''
skip = set()
for line in open(excludes, encoding='utf-8'):
    line = line.strip()
    if not line or line.startswith('#'):
        continue
    if prefix and line.startswith(prefix):
        skip.add(line[len(prefix):])
    elif not prefix and not line.startswith('test/'):
        skip.add(line)
wanted = set()
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel not in skip:
            wanted.add(rel)
copied = 0
for rel in wanted:
    s, d = os.path.join(src, rel), os.path.join(dest, rel)
    st = os.stat(s)
    if os.path.exists(d):
        dt = os.stat(d)
        if dt.st_size == st.st_size and int(dt.st_mtime) == int(st.st_mtime):
            continue
    os.makedirs(os.path.dirname(d), exist_ok=True)
    shutil.copy2(s, d)
    copied += 1
removed = 0
for root, dirs, files in os.walk(dest, topdown=False):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), dest)
        if rel not in wanted:
            os.remove(os.path.join(root, f))
            removed += 1
    if root != dest and not os.listdir(root):
        os.rmdir(root)
print(f'stage-sources: {len(wanted)} files staged ({copied} copied, {removed} removed), {len(skip)} excluded')
