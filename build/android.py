"""The Android part of the build, run by app/pom.xml at generate-sources:
1. stages src/main/java into target/staged/java, and stubs/ less the data-binding runtime
   (androidx/databinding/*.java, compiled by android-libs) into target/staged/stubs;
2. copies the served libraries' res (unpacked by build/aars.py), rewritten where Debian's aapt
   (API 29) can't read newer res, and runs aapt over the app's res and theirs: the resource apk,
   com.whct.music.R with the same ids under com.jallenia.base.R and com.kwad.sdk.R, and one R per
   library package from that library's R.txt with the ids aapt gave;
3. writes the data-binding classes of the layouts (build/bindings.py);
4. writes Robolectric's test_config.properties.
Usage: android.py <project root> <android-libs/target/aar-res> <app/target>"""
import os, re, shutil, subprocess, sys

root, aar_res, target = map(os.path.abspath, sys.argv[1:4])
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
gen = os.path.join(target, "generated-sources", "android")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(root, "src", "main", "res")


def stage(src, dst, skip):
    shutil.rmtree(dst, ignore_errors=True)
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if not skip(rel):
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", dump))


def fix_libraries():
    """Copies each library's res, rewritten for API-29 aapt; returns [(package, res, R.txt)]."""
    known = framework_attrs()
    newer = lambda m: m.group(1) not in known
    libs, macros = [], {}
    for name in sorted(os.listdir(aar_res)):
        res = os.path.join(aar_res, name, "res")
        for folder, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml"):
                    text = open(os.path.join(folder, f), encoding="utf-8").read()
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    out_root = os.path.join(target, "aar-res")
    shutil.rmtree(out_root, ignore_errors=True)
    for name in sorted(os.listdir(aar_res)):
        lib = os.path.join(aar_res, name)
        package = open(os.path.join(lib, "package")).read().strip()
        res, out = os.path.join(lib, "res"), os.path.join(out_root, name)
        for folder, _, files in os.walk(res):
            for f in files:
                path = os.path.join(folder, f)
                dest = os.path.join(out, os.path.relpath(path, res))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                if not f.endswith(".xml"):
                    shutil.copy(path, dest)
                    continue
                text = open(path, encoding="utf-8").read()
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: "" if newer(m) else m.group(0), text)
                text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: "" if newer(m) else m.group(0), text)
                text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if newer(m) else m.group(0), text)
                text = re.sub(r"@android:color/system_\w+", "#FF888888", text)
                if os.path.basename(folder).startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                open(dest, "w", encoding="utf-8").write(text)
        if os.path.isdir(out):
            libs.append(out)
        rtxt = os.path.join(lib, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt):
            yield package, out, rtxt
    fix_libraries.res = libs


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, entries):
    types = {}
    for (kind, name), (java, value) in sorted(entries.items()):
        value = value.replace("{", "{ ").replace("}", " }") if java == "int[]" else value
        types.setdefault(kind, []).append(f"    public static final {java} {name} = {value};")
    body = "".join(f"  public static final class {kind} {{\n" + "\n".join(lines) + "\n  }\n"
                   for kind, lines in types.items())
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write(f"package {package};\n\npublic final class R {{\n{body}}}\n")


def resources():
    libraries = list(fix_libraries())
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(target, "symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-J", gen, "--extra-packages", "com.jallenia.base:com.kwad.sdk",
               "--output-text-symbols", symbols_dir, "-F", os.path.join(target, "resources.apk")]
    for res in ([app_res] if os.path.isdir(app_res) else []) + fix_libraries.res:
        command += ["-S", res]
    done = subprocess.run(command, capture_output=True, text=True)
    if done.returncode:
        sys.exit("aapt failed:\n" + done.stderr)
    app = read_symbols(os.path.join(symbols_dir, "R.txt"))
    by_package = {}
    for package, _, rtxt in libraries:
        if package in ("com.whct.music", "com.jallenia.base", "com.kwad.sdk"):
            continue
        entries = by_package.setdefault(package, {})
        for key in read_symbols(rtxt):
            if key in app:
                entries[key] = app[key]
            elif key == ("styleable", "ColorStateListItem_android_lStar"):
                entries[key] = app[("styleable", "ColorStateListItem_lStar")]
    for package, entries in by_package.items():
        write_r(package, entries)


def test_config():
    folder = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as out:
        out.write(f"android_merged_manifest={manifest}\n")
        out.write(f"android_resource_apk={os.path.join(target, 'resources.apk')}\n")
        out.write("android_custom_package=com.whct.music\n")


stage(os.path.join(root, "src", "main", "java"), os.path.join(target, "staged", "java"), lambda rel: False)
stage(os.path.join(root, "stubs"), os.path.join(target, "staged", "stubs"),
      lambda rel: os.path.dirname(rel) == os.path.join("androidx", "databinding"))
resources()
bindings = os.path.join(root, "build", "bindings.py")
if os.path.exists(bindings):
    subprocess.run([sys.executable, bindings, app_res, gen], check=True)
test_config()
