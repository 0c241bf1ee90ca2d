#!/usr/bin/env python3
"""Writes the plain resources that the compiled code names and res lacks, then res/values/public.xml.

Run from the project root after a change to the build's file set: python3 tools/resgen.py
- Reads the files that pom.xml compiles (src/main/java less its excludes, and stubs/).
- For each R.<type>.<name> they use that res does not define yet, writes the plainest resource:
  layouts with just the views the code looks up (of the type it casts them to), colours, dimens,
  styles, anims, and a small solid PNG for a drawable. Files already in res are kept as they are,
  so hand-written resources win. A string, whose words depend on its screen, is listed for a
  person to write, as is any other type it can't make.
- public.xml pins every resource that res defines and R.java names to R.java's id.
"""
import os, re, struct, zlib, hashlib, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
RES = os.path.join(ROOT, 'src/main/res')
RJAVA = os.path.join(SRC, 'com/zenvaren/albumapp/R.java')


def r_java():
    text = re.sub(r'/\*.*?\*/', '', open(RJAVA, encoding='utf-8').read(), flags=re.S)
    ids = {}
    for m in re.finditer(r'static\s+final\s+class\s+(\w+)\s*\{', text):
        i, depth = m.end(), 1
        while depth:
            depth += {'{': 1, '}': -1}.get(text[i], 0)
            i += 1
        for e in re.finditer(r'static\s+final\s+int\s+(\w+)\s*=\s*(\w+)\s*;', text[m.end():i]):
            ids[(m.group(1), e.group(1))] = int(e.group(2), 0)
        for e in re.finditer(r'static\s+final\s+int\[\]\s+(\w+)\s*=\s*\{([^}]*)\}', text[m.end():i]):
            ids[(m.group(1), e.group(1))] = [int(x, 0) for x in e.group(2).split(',') if x.strip()]
    return ids


def compiled_files():
    pom = open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8').read()
    excl = set(re.findall(r'<exclude>([^<$]+)</exclude>', pom))
    out = []
    for base in (SRC, os.path.join(ROOT, 'stubs')):
        for d, _, fs in os.walk(base):
            for f in fs:
                if f.endswith('.java'):
                    p = os.path.join(d, f)
                    if os.path.relpath(p, base) not in excl and p != RJAVA:
                        out.append(p)
    return out


def defined():
    """(type, name) of each resource that res defines."""
    have = set()
    for d in os.listdir(RES):
        kind = d.split('-')[0]
        for f in os.listdir(os.path.join(RES, d)):
            path = os.path.join(RES, d, f)
            if kind == 'values':
                text = open(path, encoding='utf-8').read()
                for m in re.finditer(r'<(string-array|integer-array|string|color|dimen|style|integer|bool|attr|declare-styleable|'
                                     r'array|item)\b([^>]*)>', text):
                    name = re.search(r'\bname="([^"]+)"', m.group(2))
                    if not name:
                        continue
                    t = m.group(1)
                    if t == 'item':
                        t = re.search(r'\btype="(\w+)"', m.group(2))
                        if not t or 'public' in f:
                            continue
                        t = t.group(1)
                    t = {'declare-styleable': 'styleable', 'string-array': 'array',
                         'integer-array': 'array'}.get(t, t)
                    have.add((t, name.group(1).replace('.', '_')))
            else:
                have.add((kind, f.split('.')[0]))
                if kind == 'layout' or kind == 'menu':
                    for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                        have.add(('id', m.group(1)))
    return have


def color_of(name):
    h = hashlib.md5(name.encode()).digest()
    known = {'white': 'FFFFFF', 'black': '000000', 'transparent': '00000000', 'red': 'E53935',
             'gray': '9E9E9E', 'grey': '9E9E9E', 'blue': '1E88E5', 'green': '43A047'}
    for k, v in known.items():
        if k in name.lower():
            return '#' + v
    return '#%02X%02X%02X' % (40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160)


def png(path, name, w=24, h=24):
    c = color_of(name)
    r, g, b = int(c[1:3], 16), int(c[3:5], 16), int(c[5:7], 16)
    raw = b''.join(b'\0' + bytes((r, g, b)) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) +
            chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    open(path, 'wb').write(data)


WIDGETS = {'View', 'ViewGroup', 'SurfaceView', 'TextureView', 'ViewStub', 'WebView'}


def view_tag(typ, imports, pkg, src_dirs):
    if '.' in typ:
        return typ
    if typ in imports:
        full = imports[typ]
        return typ if full.startswith(('android.widget.', 'android.view.')) else full
    if typ in WIDGETS:
        # a ViewGroup can't be inflated: the plainest one that can stands in its place
        return {'WebView': 'android.webkit.WebView', 'ViewGroup': 'FrameLayout'}.get(typ, typ)
    for base in src_dirs:
        if os.path.exists(os.path.join(base, pkg.replace('.', '/'), typ + '.java')):
            return pkg + '.' + typ
    return typ


def main():
    ids = r_java()
    have = defined()
    files = compiled_files()
    used = collections.OrderedDict()
    layout_views = collections.defaultdict(collections.OrderedDict)
    src_dirs = [SRC, os.path.join(ROOT, 'stubs')]
    for p in sorted(files):
        text = open(p, encoding='utf-8', errors='replace').read()
        refs = re.findall(r'\bR\.(\w+)\.(\w+)', text)
        for t, n in refs:
            used.setdefault((t, n), p)
        layouts = [n for t, n in refs if t == 'layout']
        if not layouts:
            continue
        pkg = re.search(r'^package\s+([\w.]+);', text, re.M).group(1)
        imports = {m.group(1).split('.')[-1]: m.group(1)
                   for m in re.finditer(r'^import\s+([\w.]+);', text, re.M)}
        views = collections.OrderedDict()
        for m in re.finditer(r'findViewById\s*\(\s*R\.id\.(\w+)', text):
            before = text[max(0, m.start() - 200):m.start()]
            cast = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:\(?\s*[\w.()]*\s*\)?\s*\.\s*)?\s*$', before)
            decl = re.search(r'\b([A-Z][\w.]*)\s+\w+\s*=\s*(?:[\w.()]*\s*\.\s*)?$', before)
            typ = cast.group(1) if cast else decl.group(1) if decl else 'View'
            views.setdefault(m.group(1), view_tag(typ, imports, pkg, src_dirs))
        for n in layouts:
            layout_views[n].update(views)
    made = collections.Counter()
    values = collections.defaultdict(list)
    for (t, n), p in used.items():
        if (t, n) in have or (t, n) not in ids:
            continue
        if t == 'layout':
            os.makedirs(os.path.join(RES, 'layout'), exist_ok=True)
            body = ''.join('\n    <%s\n        android:id="@+id/%s"\n        android:layout_width="match_parent"\n'
                           '        android:layout_height="wrap_content" />\n' % (v, i)
                           for i, v in layout_views[n].items())
            open(os.path.join(RES, 'layout', n + '.xml'), 'w', encoding='utf-8').write(
                '<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android='
                '"http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n'
                '    android:layout_height="match_parent"\n    android:orientation="vertical">\n%s'
                '</LinearLayout>\n' % body)
            for i in layout_views[n]:
                have.add(('id', i))
        elif t == 'drawable':
            os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True)
            png(os.path.join(RES, 'drawable', n + '.png'), n)
        elif t == 'anim':
            os.makedirs(os.path.join(RES, 'anim'), exist_ok=True)
            open(os.path.join(RES, 'anim', n + '.xml'), 'w').write(
                '<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n'
                '    android:duration="200"\n    android:fromAlpha="%s"\n    android:toAlpha="%s" />\n'
                % (('1.0', '0.0') if 'out' in n or 'exit' in n else ('0.0', '1.0')))
        elif t in ('color', 'dimen', 'style', 'integer', 'id'):
            values[t].append(n)
        else:
            print('write by hand: R.%s.%s (%s)' % (t, n, os.path.relpath(p, ROOT)))
            continue
        made[t] += 1
    for t, names in values.items():
        path = os.path.join(RES, 'values', {'id': 'ids', 'style': 'styles'}.get(t, t + 's') + '.xml')
        old = open(path, encoding='utf-8').read() if os.path.exists(path) else \
            '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
        add = ''
        for n in names:
            if t == 'id':
                if ('id', n) not in have:
                    add += '    <item type="id" name="%s" />\n' % n
            elif t == 'color':
                add += '    <color name="%s">%s</color>\n' % (n, color_of(n))
            elif t == 'dimen':
                add += '    <dimen name="%s">%s</dimen>\n' % (n, '14sp' if 'text' in n or 'size' in n else '16dp')
            elif t == 'integer':
                add += '    <integer name="%s">1</integer>\n' % n
            elif t == 'style':
                parent = 'android:Animation' if 'anim' in n.lower() else \
                    'android:Theme.Dialog' if 'dialog' in n.lower() else 'android:Theme.Light.NoTitleBar'
                add += '    <style name="%s" parent="%s" />\n' % (n, parent)
        open(path, 'w', encoding='utf-8').write(old.replace('</resources>', add + '</resources>'))
    # an id that only a layout defines as @+id also needs its <item type="id"> for public.xml
    path = os.path.join(RES, 'values', 'ids.xml')
    old = open(path, encoding='utf-8').read() if os.path.exists(path) else \
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    listed = set(re.findall(r'<item type="id" name="(\w+)"', old))
    add = ''.join('    <item type="id" name="%s" />\n' % n
                  for t, n in sorted(defined()) if t == 'id' and n not in listed and ('id', n) in ids)
    open(path, 'w', encoding='utf-8').write(old.replace('</resources>', add + '</resources>'))
    # public.xml: every resource res defines that R.java names, at R.java's id
    have = defined()
    pins = sorted((ids[k], k) for k in have if k in ids and isinstance(ids[k], int) and k[0] != 'styleable')
    open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ''.join('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, v) for v, (t, n) in pins) +
        '</resources>\n')
    print('made', dict(made), 'pinned', len(pins))


if __name__ == '__main__':
    main()
