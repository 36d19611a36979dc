"""Unpacks the aars that android-libs copied: classes.jar and libs/*.jar into target/classes,
res/, R.txt and the manifest's package into target/aar-res/<aar>/ (for build/android.py).
Classes that still name the old support library (the served refresh-layout-kernel) are rewritten
to the androidx names, as Android's build does with Jetifier."""
import os, re, shutil, struct, sys, zipfile

JETIFIER = [("android/support/annotation/", "androidx/annotation/"),
            ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
            ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
            ("android/support/v4/content/", "androidx/core/content/"),
            ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
            ("android/support/v4/view/", "androidx/core/view/"),
            ("android/support/v4/widget/", "androidx/core/widget/"),
            ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView")]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool."""
    out, i, index = [data[:10]], 10, 1
    count = struct.unpack(">H", data[8:10])[0]
    while index < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in JETIFIER:
                text = text.replace(old.encode(), new.encode())
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        index += 2 if tag in (5, 6) else 1
    return b"".join(out) + data[i:]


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
                        path = jar.extract(member, classes)
                        data = open(path, "rb").read()
                        if member.endswith(".class") and b"android/support/" in data:
                            open(path, "wb").write(jetify(data))
        elif entry.startswith("res/") or entry == "R.txt":
            aar.extract(entry, out)
        elif entry == "AndroidManifest.xml":
            package = re.search(rb'package="([^"]+)"', aar.read(entry)).group(1)
            open(os.path.join(out, "package"), "wb").write(package)
