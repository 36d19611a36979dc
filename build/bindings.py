"""Writes the data-binding classes of the layouts, as Android's build does: for each layout whose
root carries android:tag="layout/<name>_0", com.obsadex.play.databinding.<Name>Binding (one
public final field per view id, the id in camelCase; an <include> with an id gives the included
layout's binding; static inflate/bind) and <Name>BindingImpl(DataBindingComponent, View).
Usage: bindings.py <res dir> <generated sources dir>"""
import os, re, sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
PACKAGE = "com.obsadex.play.databinding"
VIEW_PACKAGE = {"View": "android.view.", "ViewGroup": "android.view.", "ViewStub": "android.view.",
                "SurfaceView": "android.view.", "TextureView": "android.view.", "WebView": "android.webkit."}

res, gen = sys.argv[1:3]
camel = lambda name: "".join(p[:1].upper() + p[1:] for p in re.split(r"[^A-Za-z0-9]", name) if p)
field = lambda name: camel(name)[:1].lower() + camel(name)[1:]

layouts = {}
folder = os.path.join(res, "layout")
for f in sorted(os.listdir(folder)):
    root = ET.parse(os.path.join(folder, f)).getroot()
    name = f[:-len(".xml")]
    if root.get(ANDROID + "tag") == f"layout/{name}_0":
        layouts[name] = root


def views(element):
    for child in element.iter():
        view_id = child.get(ANDROID + "id")
        if not view_id:
            continue
        view_id = view_id.split("/", 1)[1]
        if child.tag == "include":
            included = child.get("layout").split("/", 1)[1]
            kind = camel(included) + "Binding" if included in layouts else "android.view.View"
        else:
            kind = child.get("class", child.tag) if child.tag == "view" else child.tag
            kind = kind if "." in kind else VIEW_PACKAGE.get(kind, "android.widget.") + kind
        yield field(view_id), kind, view_id, child.tag == "include" and included in layouts


out = os.path.join(gen, *PACKAGE.split("."))
os.makedirs(out, exist_ok=True)
for name, root in layouts.items():
    cls = camel(name) + "Binding"
    fields = list(views(root))
    params = "".join(f", {kind} {f}" for f, kind, _, _ in fields)
    declared = "".join(f"    public final {kind} {f};\n" for f, kind, _, _ in fields)
    assigned = "".join(f"        this.{f} = {f};\n" for f, _, _, _ in fields)
    found = "".join(f",\n              {kind}.bind(root.findViewById(R.id.{i}))" if include else
                    f",\n              ({kind}) root.findViewById(R.id.{i})" for _, kind, i, include in fields)
    open(os.path.join(out, cls + ".java"), "w").write(f"""package {PACKAGE};

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.whct.music.R;

public class {cls} extends ViewDataBinding {{
{declared}
    protected {cls}(Object bindingComponent, View root{params}) {{
        super(bindingComponent, root, 0);
{assigned}    }}

    public static {cls} inflate(LayoutInflater inflater) {{
        return inflate(inflater, null, false);
    }}

    public static {cls} inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {{
        return DataBindingUtil.inflate(inflater, R.layout.{name}, root, attachToRoot);
    }}

    public static {cls} bind(View view) {{
        return DataBindingUtil.bind(view);
    }}
}}
""")
    open(os.path.join(out, cls + "Impl.java"), "w").write(f"""package {PACKAGE};

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.whct.music.R;

public class {cls}Impl extends {cls} {{
    public {cls}Impl(DataBindingComponent bindingComponent, View root) {{
        super(bindingComponent, root{found});
    }}
}}
""")
