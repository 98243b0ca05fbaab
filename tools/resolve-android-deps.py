#!/usr/bin/env python3
"""Flatten the transitive closure of Android (AAR) dependencies for Maven.

Why: Gradle-published AndroidX POMs often name AAR dependencies without
<type>aar</type> (Maven then looks for a .jar that does not exist) and pin
siblings with strict ranges like [1.7.5] that Maven cannot reconcile.
This script walks the POMs itself (Gradle-like: highest version wins,
strict ranges read as plain versions), reads each artifact's <packaging>
to know aar vs jar, and prints a flat <dependency> list, each with a *:*
exclusion, to paste into pom.xml.

POMs are fetched with Maven itself (mvn dependency:resolve on a throw-away
pom of type=pom dependencies), so only Maven Central is used.

usage: resolve-android-deps.py roots.txt [pom.xml]   (without pom.xml: print the list)
  roots.txt: one "group:artifact:version [test]" a line; "pin g:a:v" forces a
  version; "skip g:a" drops an artifact (e.g. one supplied as provided).
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'


def pom_path(g, a, v):
    return os.path.join(M2, *g.split('.'), a, v, f'{a}-{v}.pom')


def fetch(gavs):
    """Download the POMs of gavs (and their parents) with Maven."""
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = ''.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
        f'</exclusion></exclusions></dependency>' for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
                    f'<dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-q', '-B', 'dependency:resolve'], cwd=d,
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode != 0:  # one at a time, to find the culprit
        for g, a, v in gavs:
            if not os.path.exists(pom_path(g, a, v)):
                subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom',
                                '-Dtransitive=false'], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
                if not os.path.exists(pom_path(g, a, v)):
                    print(f'WARNING: no POM for {g}:{a}:{v}', file=sys.stderr)


def txt(e, tag, default=None):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default


class Pom:
    cache = {}

    @classmethod
    def load(cls, g, a, v):
        key = (g, a, v)
        if key not in cls.cache:
            p = pom_path(g, a, v)
            if not os.path.exists(p):
                fetch([key])
            cls.cache[key] = Pom(ET.parse(p).getroot(), g, a, v) if os.path.exists(p) else None
        return cls.cache[key]

    def __init__(self, root, g, a, v):
        self.packaging = txt(root, 'packaging', 'jar')
        self.props = {}
        self.managed = {}
        parent = root.find(NS + 'parent')
        if parent is not None:
            pp = Pom.load(txt(parent, 'groupId'), txt(parent, 'artifactId'), txt(parent, 'version'))
            if pp:
                self.props.update(pp.props)
                self.managed.update(pp.managed)
        self.props.update({'project.version': v, 'pom.version': v, 'version': v,
                           'project.groupId': g, 'project.artifactId': a})
        pr = root.find(NS + 'properties')
        if pr is not None:
            for c in pr:
                self.props[c.tag.replace(NS, '')] = (c.text or '').strip()
        dm = root.find(f'{NS}dependencyManagement/{NS}dependencies')
        if dm is not None:
            for d in dm.findall(NS + 'dependency'):
                dg, da, dv = (self.sub(txt(d, k)) for k in ('groupId', 'artifactId', 'version'))
                if txt(d, 'scope') == 'import':
                    bom = Pom.load(dg, da, clean(dv))
                    if bom:
                        for k, val in bom.managed.items():
                            self.managed.setdefault(k, val)
                else:
                    self.managed[(dg, da)] = dv
        self.deps = []
        ds = root.find(f'{NS}dependencies')
        if ds is not None:
            for d in ds.findall(NS + 'dependency'):
                scope = txt(d, 'scope', 'compile')
                if scope not in ('compile', 'runtime') or txt(d, 'optional') == 'true':
                    continue
                dg, da = self.sub(txt(d, 'groupId')), self.sub(txt(d, 'artifactId'))
                dv = self.sub(txt(d, 'version')) or self.managed.get((dg, da))
                if txt(d, 'classifier'):
                    continue
                excl = {(txt(x, 'groupId'), txt(x, 'artifactId'))
                        for x in d.findall(f'{NS}exclusions/{NS}exclusion')}
                self.deps.append((dg, da, clean(dv), excl))

    def sub(self, s):
        for _ in range(5):
            if s is None or '${' not in s:
                return s
            s = re.sub(r'\$\{([^}]+)\}', lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


def clean(v):
    """[1.7.5] / [1.7.5,1.7.5] / [1.0,2.0) -> a plain version (the lower bound)."""
    if v is None:
        return None
    m = re.match(r'^[\[(]\s*([^,\])]+)', v)
    return m.group(1).strip() if m else v


def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:
            rank = 0 if re.match(r'(alpha|beta|rc|dev|m\d)', p, re.I) else 1
            out.append((rank, 0, p))
    return out + [(1.5, 0, '')]


def resolve(roots, pins, skips, fixed=None):
    """Gradle-like: every GA gets the highest version requested anywhere in the
    graph (pins and `fixed` win); repeat until the choice is stable."""
    fixed = {**(fixed or {}), **pins}
    chosen = {}
    while True:
        requested, visited = {}, set()
        queue = [(g, a, v, frozenset()) for g, a, v in roots]
        while queue:
            fetch({(g, a, fixed.get((g, a)) or chosen.get((g, a)) or v)
                   for g, a, v, _ in queue if v and (g, a) not in skips})
            nxt = []
            for g, a, v, excl in queue:
                if (g, a) in skips or v is None:
                    continue
                requested.setdefault((g, a), set()).add(v)
                if (g, a) in visited:
                    continue
                visited.add((g, a))
                pom = Pom.load(g, a, fixed.get((g, a)) or chosen.get((g, a)) or v)
                for dg, da, dv, dex in (pom.deps if pom else []):
                    if (dg, da) in excl or (dg, '*') in excl or ('*', '*') in excl:
                        continue
                    nxt.append((dg, da, dv, frozenset(excl | dex)))
            queue = nxt
        new = {ga: fixed.get(ga) or max(vs, key=vkey) for ga, vs in requested.items()}
        if new == chosen:
            return chosen
        chosen = new


AARS = set()  # "aar g:a" lines: AARs whose POM says jar


def kind(g, a, v):
    if (g, a) in AARS:
        return 'aar'
    p = Pom.load(g, a, v)
    pk = p.packaging if p else 'jar'
    return {'aar': 'aar', 'pom': 'pom'}.get(pk, 'jar')


def main():
    roots, troots, pins, skips = [], [], {}, set()
    for line in open(sys.argv[1]):
        line = line.split('#')[0].strip()
        if not line:
            continue
        w = line.split()
        if w[0] == 'pin':
            g, a, v = w[1].split(':'); pins[(g, a)] = v
        elif w[0] == 'aar':
            g, a = w[1].split(':'); AARS.add((g, a))
        elif w[0] == 'skip':
            g, a = w[1].split(':'); skips.add((g, a))
        else:
            g, a, v = w[0].split(':')
            (troots if len(w) > 1 and w[1] == 'test' else roots).append((g, a, v))
    main_set = resolve(roots, pins, skips)
    test_set = resolve(troots, pins, skips, fixed=main_set)
    out = []
    for scope, s in (('', main_set), ('test', {k: v for k, v in test_set.items() if k not in main_set})):
        for (g, a), v in sorted(s.items()):
            t = kind(g, a, v)
            if t == 'pom':
                continue
            typ = '<type>aar</type>' if t == 'aar' else ''
            sc = f'<scope>{scope}</scope>' if scope else ''
            out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>'
                       f'<version>{v}</version>{typ}{sc}<exclusions><exclusion><groupId>*</groupId>'
                       f'<artifactId>*</artifactId></exclusion></exclusions></dependency>')
    block = '\n'.join(out)
    if len(sys.argv) > 2:  # rewrite the pom between the markers
        pom = open(sys.argv[2]).read()
        a, b = '<!-- BEGIN generated dependencies -->', '    <!-- END generated dependencies -->'
        i, j = pom.index(a) + len(a), pom.index(b)
        open(sys.argv[2], 'w').write(pom[:i] + '\n' + block + '\n' + pom[j:])
    else:
        print(block)
    print(f'{len(out)} dependencies', file=sys.stderr)


if __name__ == '__main__':
    main()
