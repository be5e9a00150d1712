#!/usr/bin/env python3
"""Rewrites references to the old Android support library in compiled classes to their AndroidX
names (what Gradle's jetifier does for AARs built against the support library, e.g.
SmartRefreshLayout). Usage: jetify.py CLASSES_DIR ; rewrites .class files in place."""
import os
import struct
import sys

MAP = [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/v4/app/FragmentActivity', 'androidx/fragment/app/FragmentActivity'),
    ('android/support/v4/app/FragmentManager', 'androidx/fragment/app/FragmentManager'),
    ('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'),
    ('android/support/v4/app/ActivityCompat', 'androidx/core/app/ActivityCompat'),
    ('android/support/v4/app/ActivityOptionsCompat', 'androidx/core/app/ActivityOptionsCompat'),
    ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
    ('android/support/v4/view/NestedScrolling', 'androidx/core/view/NestedScrolling'),
    ('android/support/v4/view/ScrollingView', 'androidx/core/view/ScrollingView'),
    ('android/support/v4/view/ViewCompat', 'androidx/core/view/ViewCompat'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
]
MAP = [(a.encode(), b.encode()) for a, b in MAP]


def remap(text):
    for old, new in MAP:
        text = text.replace(old, new)
    return text


def rewrite(data):
    """Returns the class bytes with every CONSTANT_Utf8 entry remapped (None if unchanged)."""
    count = struct.unpack('>H', data[8:10])[0]
    out = [data[:10]]
    pos, i, changed = 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            new = remap(text)
            changed |= new != text
            out.append(bytes([1]) + struct.pack('>H', len(new)) + new)
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[pos:pos + size])
            pos += size
            i += 1 if tag not in (5, 6) else 2
            continue
        i += 1
    out.append(data[pos:])
    return b''.join(out) if changed else None


for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if name.endswith('.class'):
            path = os.path.join(root, name)
            with open(path, 'rb') as f:
                data = f.read()
            if b'android/support/' in data:
                new = rewrite(data)
                if new:
                    with open(path, 'wb') as f:
                        f.write(new)
