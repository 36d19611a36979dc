"""Unpacks the aars that android-libs copied: classes.jar and libs/*.jar into target/classes,
res/, R.txt and the manifest's package into target/aar-res/<aar>/ (for build/android.py)."""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
classes, res_root = os.path.join(target, "classes"), os.path.join(target, "aar-res")
shutil.rmtree(res_root, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
for name in sorted(os.listdir(os.path.join(target, "aars"))):
    aar = zipfile.ZipFile(os.path.join(target, "aars", name))
    out = os.path.join(res_root, name[:-4])
    os.makedirs(out)
    for entry in aar.namelist():
        if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
            with zipfile.ZipFile(aar.open(entry)) as jar:
                for member in jar.namelist():
                    if not member.endswith("/") and not member.endswith((".SF", ".RSA", ".DSA", "MANIFEST.MF")):
                        jar.extract(member, classes)
        elif entry.startswith("res/") or entry == "R.txt":
            aar.extract(entry, out)
        elif entry == "AndroidManifest.xml":
            package = re.search(rb'package="([^"]+)"', aar.read(entry)).group(1)
            open(os.path.join(out, "package"), "wb").write(package)
