#!/usr/bin/env python3
"""Android build step for Maven (run by exec-maven-plugin in generate-sources, from the project root).

There is no Android Gradle plugin here, so this does its part of the work:
1. unpacks each AAR that maven-dependency-plugin copied to target/aar: classes.jar and libs/*.jar go
   into target/classes (where kotlinc, javac and the tests find them), res/ and R.txt to target/aar-x;
2. packages src/main/res with every AAR's res as overlays using Debian's aapt into
   target/resources.ap_, which Robolectric loads (src/test/resources/com/android/tools/test_config.properties);
3. writes the R class of each library package (non-final fields, ids from the packaged table,
   styleables rebuilt in id order) to target/generated-sources/android-r;
4. checks that the given R classes (app/R.java, widget/R.java) hold the ids that the table has.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
from xml.etree import ElementTree

TARGET = "target"
AARS = os.path.join(TARGET, "aar")
UNPACKED = os.path.join(TARGET, "aar-x")
CLASSES = os.path.join(TARGET, "classes")
R_SRC = os.path.join(TARGET, "generated-sources", "android-r")
GEN = os.path.join(TARGET, "aapt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = "src/main/AndroidManifest.xml"
GIVEN_R = ["src/main/java/com/calvarix/waypoint/app/R.java",
           "src/main/java/com/calvarix/waypoint/widget/R.java"]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"
# android: attributes that the API 29 framework given to aapt does not know
NEWER_ANDROID_ATTRS = {"lStar"}


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    stamp = os.path.join(out, ".done")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            extract_classes(jar)
    patch_res(os.path.join(out, "res"))
    open(stamp, "w").close()
    return out


def extract_classes(jar):
    with zipfile.ZipFile(jar) as z:
        for entry in z.infolist():
            if entry.is_dir() or entry.filename.upper().startswith("META-INF/MANIFEST"):
                continue
            dest = os.path.join(CLASSES, entry.filename)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            data = z.read(entry)
            if entry.filename.startswith("META-INF/services/") and os.path.exists(dest):
                with open(dest, "rb") as f:
                    known = f.read()
                if data not in known:
                    data = known.rstrip(b"\n") + b"\n" + data
            with open(dest, "wb") as f:
                f.write(data)


def patch_res(res):
    """aapt 10 reads neither <id name=..> nor android: attributes newer than its framework."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for file in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, file)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            fixed = re.sub(r"<id name=", '<item type="id" name=', text)
            for attr in NEWER_ANDROID_ATTRS:
                fixed = re.sub(r'\s*<attr name="android:%s"\s*/>' % attr, "", fixed)
            if fixed != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(fixed)


def package_of(manifest):
    return ElementTree.parse(manifest).getroot().get("package")


def read_symbols(path):
    """R.txt lines: 'int type name 0x7f...' and 'int[] styleable name { ... }'."""
    symbols, styleables = {}, {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, rtype, name, value = parts
            if kind == "int" and rtype == "styleable":
                styleables.setdefault(name, int(value))
            elif kind == "int":
                symbols[(rtype, name)] = int(value, 16)
            else:
                styleables.setdefault(name, None)
    return symbols, styleables


def styleable_groups(styleables, values_in_order):
    """{styleable: [(attr, framework id or None)]} from an AAR's R.txt."""
    groups = {}
    for name, value in styleables.items():
        if value is None:
            groups[name] = []
    for name, index in styleables.items():
        if index is None:
            continue
        parent = max((g for g in groups if name.startswith(g + "_")), key=len, default=None)
        if parent is not None:
            groups[parent].append((name[len(parent) + 1:], index))
    result = {}
    for group, attrs in groups.items():
        given = values_in_order.get(group, [])
        result[group] = [(attr, given[i] if i < len(given) else 0) for attr, i in attrs]
    return result


def array_values(path):
    arrays = {}
    with open(path) as f:
        for line in f:
            m = re.match(r"int\[\] styleable (\w+) \{(.*)\}", line.strip())
            if m:
                arrays[m.group(1)] = [int(v, 16) for v in m.group(2).replace(",", " ").split()]
    return arrays


def write_r_class(package, entries, groups, merged):
    by_type = {}
    for (rtype, name), value in entries.items():
        by_type.setdefault(rtype, {})[name] = merged.get((rtype, name), value)
    styleable = {}
    for group, attrs in groups.items():
        resolved = []
        for attr, given in attrs:
            if attr.startswith("android_"):
                resolved.append((attr, given))
            else:
                resolved.append((attr, merged.get(("attr", attr), given)))
        resolved.sort(key=lambda a: a[1] & 0xFFFFFFFF)
        styleable[group] = resolved
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(set(by_type) | ({"styleable"} if styleable else set())):
        lines.append("  public static final class %s {" % rtype)
        for name, value in sorted(by_type.get(rtype, {}).items()):
            lines.append("    public static int %s = 0x%08x;" % (name, value))
        if rtype == "styleable":
            for group, attrs in sorted(styleable.items()):
                lines.append("    public static int[] %s = { %s };" % (
                    group, ", ".join("0x%08x" % v for _, v in attrs)))
                for i, (attr, _) in enumerate(attrs):
                    lines.append("    public static int %s_%s = %d;" % (group, attr, i))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(R_SRC, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def check_given(merged):
    for path in GIVEN_R:
        rtype, wrong = None, []
        with open(path) as f:
            for line in f:
                m = re.search(r"static final class (\w+)", line)
                if m:
                    rtype = m.group(1)
                m = re.search(r"public static int (\w+) = (\d+);", line)
                if m and merged.get((rtype, m.group(1))) != int(m.group(2)):
                    wrong.append("%s.%s" % (rtype, m.group(1)))
        if wrong:
            sys.exit("%s: ids differ from the packaged resources: %s" % (path, ", ".join(wrong)))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    aars = sorted(os.path.join(AARS, a) for a in os.listdir(AARS) if a.endswith(".aar"))
    unpacked = [unpack(a) for a in aars]
    res_dirs = ["src/main/res"] + [os.path.join(u, "res") for u in unpacked
                                   if os.path.isdir(os.path.join(u, "res"))]
    os.makedirs(GEN, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
               "-F", os.path.join(TARGET, "resources.ap_"), "-J", GEN, "--output-text-symbols", GEN]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)
    merged, _ = read_symbols(os.path.join(GEN, "R.txt"))

    libraries = {}
    for u in unpacked:
        r_txt = os.path.join(u, "R.txt")
        manifest = os.path.join(u, "AndroidManifest.xml")
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0 or not os.path.exists(manifest):
            continue
        symbols, styleables = read_symbols(r_txt)
        entries, groups = libraries.setdefault(package_of(manifest), ({}, {}))
        entries.update(symbols)
        groups.update(styleable_groups(styleables, array_values(r_txt)))
    shutil.rmtree(R_SRC, ignore_errors=True)
    for package, (entries, groups) in libraries.items():
        write_r_class(package, entries, groups, merged)
    check_given(merged)


if __name__ == "__main__":
    main()
