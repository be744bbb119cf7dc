#!/usr/bin/env python3
"""Flatten the Android (AAR) dependency graph into pom.xml, Gradle style.

Why: AndroidX / Koin / Coil POMs are written by Gradle for Gradle.  Under Maven they
  * name AARs without <type>aar</type> (Maven then looks for a .jar that does not exist),
  * pin siblings with exact ranges like [2.9.4,2.9.4] that Maven cannot reconcile,
  * rely on "highest version wins" (Maven takes the nearest), and
  * point at Kotlin-multiplatform root modules whose artifact holds no classes.
Maven Central also mirrors only some versions of androidx artifacts.

What: reads build/android-deps.txt (the only place a human lists Android libraries),
walks the POMs itself (fetching them with Maven), selects the highest requested version
of every groupId:artifactId (bumping to the next version that Central has when a requested
one is missing), takes the type from each POM's <packaging>, skips Kotlin-multiplatform
root modules (follows their -android variant instead) and writes every selected artifact,
with its type and with all transitive dependencies excluded, between the markers
'<!-- BEGIN android deps -->' and '<!-- END android deps -->' of pom.xml.
POMs that have a <parent> (ordinary Maven libraries such as guava) are left to Maven.

usage: python3 build/resolve-android-deps.py        (from the project directory)
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
PROJ = os.path.dirname(HERE)
POM = os.path.join(PROJ, "pom.xml")
INPUT = os.path.join(HERE, "android-deps.txt")
REPO = os.path.expanduser("~/.m2/repository")
NS = {"m": "http://maven.apache.org/POM/4.0.0"}
BEGIN, END = "<!-- BEGIN android deps (build/resolve-android-deps.py) -->", "<!-- END android deps -->"


def vkey(v):
    out = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            out.append((9, int(p)))
        else:
            w = re.sub(r"\d+", "", p).lower()
            n = re.sub(r"\D", "", p)
            out.append(({"alpha": 1, "beta": 2, "rc": 3}.get(w, 0), int(n) if n else 0))
    while out and out[-1] == (9, 0):
        out.pop()
    return out


def path(g, a, v, ext):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.{ext}")


def mvn_fetch(coords, ext="pom"):
    """Download g:a:v:ext for every coordinate with one Maven run (missing ones are ignored)."""
    todo = [c for c in coords if not os.path.exists(path(*c, ext))]
    if not todo:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in todo)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>tmp</groupId><artifactId>fetch</artifactId><version>1</version>'
                    f'<dependencies>{deps}</dependencies></project>')
        # -fae + ignore failures: missing ones are handled by the caller
        subprocess.run(["mvn", "-B", "-q", "-ntp", "-f", os.path.join(d, "pom.xml"),
                        "dependency:resolve", "-DexcludeTransitive=true"],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        for c in todo:
            if not os.path.exists(path(*c, ext)):
                # one by one, to be sure (a batch stops at the first missing one)
                subprocess.run(["mvn", "-B", "-q", "-ntp", "dependency:get", "-Dtransitive=false",
                                f"-Dartifact={c[0]}:{c[1]}:{c[2]}:{ext}"],
                               stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)


def available_versions(g, a):
    d = os.path.join(REPO, *g.split("."), a)
    meta = [f for f in os.listdir(d)] if os.path.isdir(d) else []
    meta = [os.path.join(d, f) for f in meta if f.startswith("maven-metadata") and f.endswith(".xml")]
    if not meta:
        subprocess.run(["mvn", "-B", "-q", "-ntp", "dependency:get", "-Dtransitive=false",
                        f"-Dartifact={g}:{a}:LATEST:pom"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        meta = [os.path.join(d, f) for f in os.listdir(d)
                if f.startswith("maven-metadata") and f.endswith(".xml")] if os.path.isdir(d) else []
    vs = set()
    for m in meta:
        vs |= set(re.findall(r"<version>([^<]+)</version>", open(m).read()))
    return sorted(vs, key=vkey)


POMS = {}


def pom(g, a, v):
    k = (g, a, v)
    if k in POMS:
        return POMS[k]
    p = path(g, a, v, "pom")
    if not os.path.exists(p):
        return None
    r = ET.parse(p).getroot()
    t = lambda e, n: (e.findtext(f"m:{n}", namespaces=NS) or "").strip()
    info = {
        "packaging": t(r, "packaging") or "jar",
        # a parent or ${properties}: an ordinary Maven POM, left to Maven
        "parent": r.find("m:parent", NS) is not None or "${" in open(p).read(),
        "gradle": "published-with-gradle-metadata" in open(p).read(),
        "deps": [], "constraints": [],
    }
    for d in r.findall("m:dependencies/m:dependency", NS):
        info["deps"].append(dict(g=t(d, "groupId"), a=t(d, "artifactId"), v=t(d, "version"),
                                 type=t(d, "type") or None, scope=t(d, "scope") or "compile",
                                 optional=t(d, "optional") == "true", classifier=t(d, "classifier")))
    for d in r.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
        info["constraints"].append((t(d, "groupId"), t(d, "artifactId"), t(d, "version")))
    POMS[k] = info
    return info


class Pins(dict):
    """(g,a) -> version; a pin of (g,'*') covers the whole group."""
    def get(self, k, default=None):
        return dict.get(self, k, dict.get(self, (k[0], "*"), default))

    def __contains__(self, k):
        return dict.__contains__(self, k) or dict.__contains__(self, (k[0], "*"))


REDIRECT = {}


def redirect(g, a, v):
    """Kotlin-multiplatform root module -> its Android (else JVM) variant, read from the Gradle
    module metadata (.module) 'available-at'.  None when it is not such a root."""
    k = (g, a, v)
    if k in REDIRECT:
        return REDIRECT[k]
    info = pom(g, a, v)
    if info is None or not info["gradle"]:
        return None
    mp = path(g, a, v, "module")
    if not os.path.exists(mp):
        mvn_fetch([k], "module")
    res = None
    if os.path.exists(mp):
        import json
        meta = json.load(open(mp))
        variants = meta.get("variants", [])
        for platform in ("androidJvm", "jvm"):
            vs = [var for var in variants
                  if var.get("attributes", {}).get("org.jetbrains.kotlin.platform.type") == platform]
            vs.sort(key=lambda var: "RuntimeElements" not in var["name"])
            for var in vs:
                at = var.get("available-at")
                if var.get("files"):
                    res = None           # the module ships this variant itself: not a root
                    break
                if at:
                    res = [(at["group"], at["module"], at["version"])]
                elif var.get("dependencies") and any("available-at" in x for x in variants):
                    # an alias (JetBrains Compose on Android -> androidx): follow its dependencies
                    res = [(d["group"], d["module"], d.get("version", {}).get("requires", ""))
                           for d in var["dependencies"] if d.get("version", {}).get("requires")]
                if res:
                    break
            if res or any(var.get("files") for var in vs):
                break
        if res is None and not any(var.get("files") for var in variants if
                                   var.get("attributes", {}).get("org.jetbrains.kotlin.platform.type") in ("androidJvm", "jvm")) and any("available-at" in var for var in variants):
            res = []          # a root with no JVM variant: drop it
    REDIRECT[k] = res
    return res


def clean(v):
    v = v.strip()
    if v.startswith("["):
        v = v.strip("[]()").split(",")[0]
    return v


def main():
    roots, pins, drops = [], Pins(), set()
    for line in open(INPUT):
        line = line.split("#")[0].strip()
        if not line:
            continue
        if line.startswith("-"):
            g, a = line[1:].split(":")
            drops.add((g, a))         # a may be '*': a whole group (aliases that hold no classes)
            continue
        if line.startswith("="):
            g, a, v = line[1:].split(":")
            pins[(g, a)] = v          # a may be '*': every artifact of the group
            continue
        parts = line.split(":")
        g, a, v = parts[:3]
        roots.append((g, a, v, parts[3] if len(parts) > 3 else "compile"))

    sel = {}          # (g,a) -> version
    scope = {}        # (g,a) -> 'compile' | 'test'
    bumped = {}
    for g, a, v, s in roots:
        sel[(g, a)] = pins.get((g, a), v)
    for rnd in range(40):
        mvn_fetch([(g, a, v) for (g, a), v in sel.items()])
        # versions Central lacks: move up to the next one it has
        for (g, a), v in list(sel.items()):
            if pom(g, a, v) is None:
                higher = [x for x in available_versions(g, a) if vkey(x) > vkey(v)
                          and not re.search(r"alpha|beta|rc|dev|SNAPSHOT", x, re.I)]
                if not higher:
                    print(f"  left out, not served: {g}:{a}:{v}")
                    continue
                bumped[(g, a)] = (v, higher[0])
                sel[(g, a)] = higher[0]
        mvn_fetch([(g, a, v) for (g, a), v in sel.items()])
        want = {}
        newscope = {}
        for g, a, v, s in roots:
            want[(g, a)] = pins.get((g, a), v)
            newscope[(g, a)] = s
        # walk from the roots over the currently selected versions
        stack = [((g, a), s) for g, a, v, s in roots]
        seen = set()
        constraints = []
        while stack:
            (g, a), s = stack.pop()
            if ((g, a), s) in seen:
                continue
            seen.add(((g, a), s))
            info = pom(g, a, sel.get((g, a), want.get((g, a))))
            if info is None or info["parent"]:
                continue           # ordinary Maven library: Maven resolves its dependencies
            constraints += info["constraints"]
            for d in info["deps"]:
                if d["optional"] or d["scope"] in ("test", "provided", "system", "import") or d["classifier"]:
                    continue
                if not d["v"]:
                    continue
                k = (d["g"], d["a"])
                v = pins.get(k, clean(d["v"]))
                if k not in want or (k not in pins and vkey(v) > vkey(want[k])):
                    want[k] = v
                if k in sel and vkey(sel[k]) > vkey(v):
                    v = sel[k]          # the version chosen so far for this module (highest wins)
                mvn_fetch([(k[0], k[1], v)])
                r = redirect(k[0], k[1], v)
                if r is not None:
                    for rg, ra, rv in r:
                        rk = (rg, ra)
                        rv = pins.get(rk, clean(rv))
                        # queue the variant as if the POM had named it
                        d2 = dict(d, g=rg, a=ra, v=rv)
                        info["deps"].append(d2) if d2 not in info["deps"] else None
                    continue
                if k not in want or (k not in pins and vkey(v) > vkey(want[k])):
                    want[k] = v
                if newscope.get(k) != "compile":
                    newscope[k] = s
                stack.append((k, s))
        # Gradle constraints (dependencyManagement of Gradle-made POMs) raise versions of modules present
        for g, a, v in constraints:
            k = (g, a)
            v = clean(v)
            if k in want and k not in pins and v and vkey(v) > vkey(want[k]):
                want[k] = v
        # never go below a version we already bumped to
        for k, v in sel.items():
            if k in want and vkey(v) > vkey(want[k]):
                want[k] = v
        if want == sel and newscope == scope:
            break
        sel, scope = want, newscope
    else:
        sys.exit("no fixpoint")

    out = []
    for (g, a), v in sorted(sel.items()):
        info = pom(g, a, v)
        if info is None or (g, a) in drops or (g, "*") in drops:
            continue
        if info["packaging"] == "pom":
            continue
        # Kotlin-multiplatform root: its artifact has no classes; its -android/-jvm variant is a dependency
        if redirect(g, a, v) is not None:
            continue
        typ = "aar" if info["packaging"] == "aar" else "jar"
        sc = "" if scope[(g, a)] == "compile" else "<scope>test</scope>"
        excl = "" if info["parent"] else ("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                                           "</exclusion></exclusions>")
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>{typ}</type>{sc}{excl}</dependency>")
    s = open(POM).read()
    s = s[:s.index(BEGIN) + len(BEGIN)] + "\n" + "\n".join(out) + "\n    " + s[s.index(END):]
    open(POM, "w").write(s)
    n_aar = sum("<type>aar</type>" in o for o in out)
    print(f"wrote {len(out)} dependencies ({n_aar} AARs) into pom.xml")
    for k, (a, b) in sorted(bumped.items()):
        print(f"  not on Central: {k[0]}:{k[1]}:{a} -> took {b}")


if __name__ == "__main__":
    main()
