#!/usr/bin/env python3
# STAND-IN for the Dalrarex app's server (the real one cannot be had here). It serves every path
# of retrofit.APIInterface and external.Auth with the shapes the app's models read, keeping real
# state in memory (loaded from seed.json beside this file; nothing is written back). It also
# stands in for Cloudinary's upload address and for the payment gateway's page (a billing
# stand-in: it ALWAYS reports the payment as not made). Python 3 standard library only.
#
#   python3 stubs/backend/server.py 8080          (port from the command line, default 8080)
#
# Seeded user: mobile number +2348012345678, password Secret123 (Ada).
# Forgot password: the OTP is printed on this console (stands in for the SMS service).
#
# Admin paths (the other side of the market, for trying the app by hand; no auth):
#   POST admin/order/status     {"orderId": id or order_id, "status": "pending"|"completed"|"rejected"|"cancelled"}
#   POST admin/dispute/answer   {"disputeId": id, "message": text, "status": "Opened"|"Closed" (optional)}
#   e.g. curl -d '{"orderId":"DX1001","status":"completed"}' localhost:8080/admin/order/status
#
# Other addresses: GET images/<name>.png (generated placeholder pictures), GET uploads/<file>
# (uploaded files), POST v1_1/<cloud>/<type>/upload (Cloudinary), GET payment/gateway?amount=&vendor=,
# GET payment/result, GET misc/about.
#
# Every refusal of an app call answers HTTP 200 with {"status": false, "message": ...}, so the
# app shows the message; authorised calls need "Authorization: Bearer <token>"
# (a login token; the public vendor/product calls also take the guest token of user/dummyToken).

import hashlib
import json
import math
import os
import random
import re
import secrets
import struct
import sys
import threading
import traceback
import zlib
from datetime import datetime, timedelta, timezone
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')))
DAYS = ['monday', 'tuesday', 'wednesday', 'thursday', 'friday', 'saturday', 'sunday']
ORDER_STATUSES = ('pending', 'completed', 'rejected', 'cancelled')

# ---- state (in memory) ----
users = {u['id']: dict(u, displayPicture=None, push_notification=True, device_token=None) for u in SEED['users']}
vendors = {v['id']: v for v in SEED['vendors']}
products = {p['id']: (p, v) for v in SEED['vendors'] for p in v['products']}
reviews = list(SEED['reviews'])
promos = {p['code'].upper(): p for p in SEED['promoCodes']}
tokens, guest_tokens = {}, set()      # login token -> user id; guest tokens
otps = {}                             # user id -> pending OTP
carts = {}                            # user id -> {"vendor": id, "lines": [[product id, unit id, qty]]}
positions = {}                        # user id -> (lat, lng) last sent by cart/details
addresses, bookmarks, notifications = {}, {}, {}   # user id -> list
orders, disputes, transactions, uploads = [], [], {}, {}
order_seq = [1000]
lock = threading.Lock()


class Refuse(Exception):
    def __init__(self, message, **extra):
        super().__init__(message)
        self.body = dict({'status': False, 'message': message}, **extra)


# ---- helpers ----
def now_iso():
    t = datetime.now(timezone.utc)
    return t.strftime('%Y-%m-%dT%H:%M:%S.') + '%03dZ' % (t.microsecond // 1000)


def new_id():
    return secrets.token_hex(12)


def number(v):
    try:
        f = float(v)
        return f if math.isfinite(f) else None
    except (TypeError, ValueError):
        return None


def money(x):
    return round(x + 1e-9, 2)


def phone_key(s):
    """Digits of a mobile number; a trunk 0 after Nigeria's +234 is dropped."""
    d = re.sub(r'\D', '', s or '')
    return '234' + d[4:] if d.startswith('2340') else d


def user_by_phone(mobile):
    key = phone_key(mobile)
    return next((u for u in users.values() if key and phone_key(u['mobileNumber']) == key), None)


def parse_minutes(s):
    for fmt in ('%I:%M %p', '%I %p', '%H:%M'):
        try:
            t = datetime.strptime(s.strip().upper(), fmt)
            return t.hour * 60 + t.minute
        except ValueError:
            pass
    return None


def local_now():
    """The vendors' wall-clock time (Lagos: seed utcOffsetHours), whatever this machine's zone."""
    return datetime.now(timezone(timedelta(hours=SEED['utcOffsetHours']))).replace(tzinfo=None)


def is_open(v):
    now = local_now()
    if DAYS[now.weekday()] not in v['days']:
        return False
    o, c, m = parse_minutes(v['hours']['opening_time']), parse_minutes(v['hours']['closing_time']), now.hour * 60 + now.minute
    return o is not None and c is not None and (o <= m < c if o < c else (m >= o or m < c))


def km(lat1, lng1, lat2, lng2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lng2 - lng1)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def delivery_fee(v, pos):
    d = SEED['delivery']
    if not pos:
        return d['baseFee']
    fee = d['baseFee'] + d['perKm'] * km(pos[0], pos[1], v['location']['lat'], v['location']['lng'])
    return int(math.ceil(fee / d['roundTo']) * d['roundTo'])


def position(lat, lng):
    lat, lng = number(lat), number(lng)
    return (lat, lng) if lat is not None and lng is not None else None


def rating(vid):
    rs = [r['rating'] for r in reviews if r['vendor'] == vid]
    return round(sum(rs) / len(rs), 1) if rs else None


def unit_price(p, unit_id):
    return next((u['price'] for u in p['unitPrice'] if u['unitId'] == unit_id), None)


def notify(uid, title, message):
    notifications.setdefault(uid, []).append({'id': new_id(), 'title': title, 'message': message, 'datecreated': now_iso()})


def naira(x):
    return '\u20a6%s' % format(money(x), ',.2f')


# ---- JSON shapes ----
class Shapes:
    def __init__(self, base):
        self.base = base

    def img(self, name):
        return self.base + 'images/' + name + '.png'

    @staticmethod
    def location(v):
        return {'type': 'Point', 'coordinates': [v['location']['lng'], v['location']['lat']]}

    def vendor_ref(self, v):
        return {'id': v['id'], 'businessName': v['businessName'], 'location': self.location(v)}

    def vendor_card(self, v):
        cats = list(dict.fromkeys(p['category'] for p in v['products']))
        return dict(self.vendor_ref(v), businessType=v['businessType'], averageRating=rating(v['id']),
                    available=is_open(v), displayPicture=self.img('vendor-' + v['id']), region=v['region'],
                    categories=[{'categoryName': c} for c in cats])

    def product_row(self, p):
        return {'id': p['id'], 'foodItemName': p['foodItemName'], 'image': self.img('product-' + p['id']),
                'price': min(u['price'] for u in p['unitPrice'])}

    def cart(self, uid, message):
        c = carts.get(uid)
        if not c or not c['lines']:
            return {'status': False, 'message': 'Cart is empty'}
        v, lines, amount = vendors[c['vendor']], [], 0.0
        for pid, unit, qty in c['lines']:
            p = products[pid][0]
            price = unit_price(p, unit)
            amount += price * qty
            lines.append({'unit': {'id': unit, 'unitName': SEED['units'][unit]}, 'foodItem': {'id': pid},
                          'foodItemName': p['foodItemName'], 'price': price, 'quantity': qty})
        delivery = delivery_fee(v, positions.get(uid))
        tax = money(amount * SEED['taxPercent'] / 100)
        return {'status': True, 'message': message, 'result': {
            'cart': lines, 'vendor': self.vendor_ref(v), 'cartAmount': money(amount), 'deliveryAmount': str(delivery),
            'taxableAmount': tax, 'totalCartAmount': money(amount + delivery + tax),
            'cartItemsCount': sum(l['quantity'] for l in lines)}}


# ---- handlers: h(req) -> dict (JSON) or (content type, bytes) ----
# req: .user (dict or None), .body (dict), .query (dict), .args (path groups), .shapes, .raw, .headers

def dummy_token(req):
    t = secrets.token_hex(20)
    guest_tokens.add(t)
    return {'status': True, 'message': 'Guest token issued', 'param': {'token': t}}


def vendor_types(req):
    return {'status': True, 'message': 'Vendor types', 'result': [{'name': t} for t in SEED['vendorTypes']]}


def login(req):
    u = user_by_phone(req.body.get('mobileNumber'))
    if not u or u['password'] != req.body.get('password'):
        raise Refuse('Invalid mobile number or password')
    t = secrets.token_hex(20)
    tokens[t] = u['id']
    return {'status': True, 'message': 'Welcome back, %s' % u['firstname'], 'param': dict(
        token=t, **{k: u[k] for k in ('id', 'firstname', 'lastname', 'email', 'mobileNumber', 'userType')})}


def forgot_password(req):
    u = user_by_phone(req.body.get('mobileNumber'))
    if not u:
        raise Refuse('No account uses this mobile number')
    otps[u['id']] = '%04d' % random.randint(0, 9999)
    print('[SMS] to %s: your Dalrarex OTP is %s' % (u['mobileNumber'], otps[u['id']]), flush=True)
    return {'status': True, 'message': 'An OTP was sent to %s' % u['mobileNumber'], 'param': {'id': u['id']}}


def update_password(req):
    uid, otp, pw = req.body.get('user_id'), str(req.body.get('otp') or '').strip(), req.body.get('new_password') or ''
    if uid not in users or uid not in otps:
        raise Refuse('Ask for an OTP first')
    if otp != otps[uid]:
        raise Refuse('The OTP is not correct')
    if len(pw) < 4:
        raise Refuse('The new password is too short')
    users[uid]['password'] = pw
    del otps[uid]
    return {'status': True, 'message': 'Password changed. Log in with your new password.'}


def profile(req):
    u = req.user
    return {'status': True, 'message': 'Profile', 'param': {k: u[k] for k in
            ('id', 'firstname', 'lastname', 'email', 'mobileNumber', 'displayPicture')}}


def update_profile(req):
    b, u = req.body, req.user
    if not ('email' in b or 'firstname' in b):
        raise Refuse('Nothing to update')
    if 'email' in b and not re.fullmatch(r'[^@\s]+@[^@\s]+\.[^@\s]+', b['email'] or ''):
        raise Refuse('Please enter a valid email address')
    if 'firstname' in b and not (b['firstname'] or '').strip():
        raise Refuse('Please enter your name')
    u.update({k: b[k].strip() for k in ('email', 'firstname') if k in b})
    return {'status': True, 'message': 'Profile updated'}


def update_user(req):
    b, u = req.body, req.user
    if b.get('mobile_number'):
        other = user_by_phone(b['mobile_number'])
        if len(phone_key(b['mobile_number'])) < 9:
            raise Refuse('Please enter a valid mobile number')
        if other and other is not u:
            raise Refuse('This mobile number is used by another account')
        u['mobileNumber'] = b['mobile_number'].replace(' ', '')
    if b.get('display'):
        u['displayPicture'] = b['display']
    if not (b.get('mobile_number') or b.get('display')):
        raise Refuse('Nothing to update')
    return {'status': True, 'message': 'Profile updated'}


def set_notification(req):
    on = req.body.get('push_notification')
    if not isinstance(on, bool):
        raise Refuse('push_notification must be true or false')
    req.user['push_notification'] = on
    return {'status': True, 'message': 'Notifications turned %s' % ('on' if on else 'off')}


def device_token(req):
    if not req.body.get('device_token'):
        raise Refuse('device_token is missing')
    req.user['device_token'] = req.body['device_token']
    return {'status': True, 'message': 'Device token saved'}


def delete_user(req):
    uid = req.user['id']
    del users[uid]
    for t in [t for t, i in tokens.items() if i == uid]:
        del tokens[t]
    for store in (carts, positions, addresses, bookmarks, notifications, otps):
        store.pop(uid, None)
    return {'status': True, 'message': 'Your account has been deleted'}


def banners(req):
    return {'status': True, 'message': 'Banners', 'result': [{'image': req.shapes.img(b)} for b in SEED['banners']]}


def regions(req):
    return {'status': True, 'message': 'Regions', 'result': [
        dict(r, image=req.shapes.img('region-' + r['id'])) for r in SEED['regions']]}


def feelings(req):
    return {'status': True, 'message': 'Are you feeling', 'result': [
        {'name': f, 'image': req.shapes.img('feeling-' + re.sub(r'[^a-z0-9]+', '-', f.lower()))} for f in SEED['feelings']]}


def search(req):
    q = (req.query.get('query') or '').strip().lower()
    if not q:
        raise Refuse('Type something to search for')
    skip, limit = int(number(req.query.get('skip')) or 0), int(number(req.query.get('limit')) or 10)
    vs = [v for v in vendors.values() if q in v['businessName'].lower()]
    ps = [p for p, v in products.values() if q in p['foodItemName'].lower()]
    if not vs and not ps:
        raise Refuse('No results found for "%s"' % q)
    return {'status': True, 'message': '%d vendors and %d products found' % (len(vs), len(ps)), 'result': {
        'vendors': [{'id': v['id'], 'businessName': v['businessName'], 'averageRating': rating(v['id']) or 0.0}
                    for v in vs[skip:skip + limit]],
        'products': [req.shapes.product_row(p) for p in ps[skip:skip + limit]]}}


def vendor_list(req, vs):
    sort = req.query.get('sortBy') or 'popular'
    key = (lambda v: rating(v['id']) or 0.0) if sort == 'rating' else (lambda v: v['orderCount'])
    return {'status': True, 'message': 'Vendors', 'result': {
        'averageSpeed': str(SEED['averageSpeedKmh']),
        'vendors': [req.shapes.vendor_card(v) for v in sorted(vs, key=key, reverse=True)]}}


def nearby(req):
    t = (req.query.get('vendorType') or '').strip().lower()
    return vendor_list(req, [v for v in vendors.values() if not t or v['businessType'].lower() == t])


def by_type(req):
    kind, ident = req.query.get('type'), req.query.get('id') or ''
    if kind == 'region':
        if not any(r['id'] == ident for r in SEED['regions']):
            raise Refuse('Unknown region')
        return vendor_list(req, [v for v in vendors.values() if v['region'] == ident])
    if kind == 'vendorType':
        return vendor_list(req, [v for v in vendors.values() if v['businessType'].lower() == ident.lower()])
    raise Refuse('type must be region or vendorType')


def vendor_detail(req):
    v = vendors.get(req.args[0])
    if not v:
        raise Refuse('Unknown vendor')
    menu = {}
    for p in v['products']:
        menu.setdefault(p['menu'], []).append(req.shapes.product_row(p))
    card = req.shapes.vendor_card(v)
    card.update(averageRating=card['averageRating'] or 0.0, mobileNumber=v['mobileNumber'],
                weekdays_availability=json.dumps({d: d in v['days'] for d in DAYS}),
                hours_availability=json.dumps(v['hours']))
    pos = position(req.query.get('latitude'), req.query.get('longitude'))
    return {'status': True, 'message': 'Vendor', 'result': {
        'vendor': [card], 'menu': [{'categoryname': k, 'products': ps} for k, ps in menu.items()],
        'deliveryAmount': str(delivery_fee(v, pos))}}


def product_detail(req):
    if req.args[0] not in products:
        raise Refuse('Unknown product')
    p, v = products[req.args[0]]
    return {'status': True, 'message': 'Product', 'result': {
        'id': p['id'], 'foodItemName': p['foodItemName'], 'description': p['description'],
        'lagTime': str(p['lagTime']), 'packagingTime': p['packagingTime'],
        'unitPrice': [dict(u, unitName=SEED['units'][u['unitId']]) for u in p['unitPrice']],
        'vendor': req.shapes.vendor_ref(v), 'category': {'catName': p['category']},
        'subcategory': {'subCatName': p['subcategory']},
        'photos': [{'url': req.shapes.img('product-%s-%d' % (p['id'], i + 1))} for i in range(p['photos'])]}}


def review_list(req):
    vid = req.query.get('vendorId')
    if vid not in vendors:
        raise Refuse('Unknown vendor')
    skip, limit = int(number(req.query.get('skip')) or 0), int(number(req.query.get('limit')) or 10)
    field = req.query.get('sortField') or 'datecreated'
    rs = sorted((r for r in reviews if r['vendor'] == vid), key=lambda r: r.get(field) or r['datecreated'],
                reverse=(req.query.get('sortOrder') or 'desc') != 'asc')
    return {'status': True, 'message': '%d reviews' % len(rs), 'result': rs[skip:skip + limit]}


def bookmark_add(req):
    vid, mine = req.body.get('vendor'), bookmarks.setdefault(req.user['id'], [])
    if vid not in vendors:
        raise Refuse('Unknown vendor')
    if any(b['vendor'] == vid for b in mine):
        return {'status': True, 'message': 'Already in your favourites'}
    mine.append({'id': new_id(), 'vendor': vid, 'datecreated': now_iso()})
    return {'status': True, 'message': '%s added to your favourites' % vendors[vid]['businessName']}


def bookmark_list(req):
    s = req.shapes
    return {'status': True, 'message': 'Favourites', 'result': [
        {'id': b['id'], 'vendor': {'id': b['vendor'], 'businessName': vendors[b['vendor']]['businessName'],
                                   'displayPicture': s.img('vendor-' + b['vendor'])}}
        for b in reversed(bookmarks.get(req.user['id'], [])) if b['vendor'] in vendors]}


def cart_fetch(req):
    return req.shapes.cart(req.user['id'], 'Your cart')


def cart_details(req):
    pos = position(req.body.get('latitude'), req.body.get('longitude'))
    if pos:
        positions[req.user['id']] = pos
    return req.shapes.cart(req.user['id'], 'Your cart')


def cart_add(req):
    uid, pid, unit = req.user['id'], req.body.get('foodItem'), req.body.get('unit')
    if pid not in products:
        raise Refuse('Unknown product')
    p, v = products[pid]
    if unit_price(p, unit) is None:
        raise Refuse('This product is not sold in that unit')
    if req.body.get('restaurantId') not in (None, v['id']):
        raise Refuse('This product is not sold by that vendor')
    c = carts.setdefault(uid, {'vendor': v['id'], 'lines': []})
    if c['lines'] and c['vendor'] != v['id']:
        raise Refuse('Your cart holds items from %s. Clear the cart to add items from %s.'
                     % (vendors[c['vendor']]['businessName'], v['businessName']))
    c['vendor'] = v['id']
    line = next((l for l in c['lines'] if l[0] == pid and l[1] == unit), None)
    if line:
        line[2] += 1
    else:
        c['lines'].append([pid, unit, 1])
    return req.shapes.cart(uid, 'Item added to cart')


def cart_reduce(req):
    uid, c = req.user['id'], carts.get(req.user['id'])
    line = c and next((l for l in c['lines'] if l[0] == req.body.get('foodItem') and l[1] == req.body.get('unit')), None)
    if not line:
        return req.shapes.cart(uid, 'This item is not in your cart')
    line[2] -= 1
    if line[2] <= 0:
        c['lines'].remove(line)
    return req.shapes.cart(uid, 'Item removed from cart')


def cart_clear(req):
    carts.pop(req.user['id'], None)
    return {'status': True, 'message': 'Cart cleared'}


def promo_state(p, uid):
    """Why the code cannot be used by this user, or None."""
    if uid in p['usedBy']:
        return 'You have already used this promo code'
    if p['timesUsed'] >= p['timesToBeUsed']:
        return 'This promo code has reached its use limit'
    expiry = datetime.strptime(p['validity'].replace('T', ' ').split('.')[0], '%Y-%m-%d %H:%M:%S')
    return 'This promo code has expired' if expiry < local_now() else None


def promo_apply(req):
    p = promos.get((req.query.get('code') or '').strip().upper())
    if not p:
        return {'success': False, 'status': False, 'message': 'Invalid promo code'}
    return {'success': True, 'status': True, 'message': promo_state(p, req.user['id']) or 'Promo code can be used',
            'result': {'code': p['code'], 'type': p['type'], 'priceSlash': p['priceSlash'],
                       'timesToBeUsed': p['timesToBeUsed'], 'timesUsed': p['timesUsed'],
                       'validity': p['validity'], 'used': req.user['id'] in p['usedBy']}}


def address_list(req):
    return {'status': True, 'message': 'Addresses', 'param': {'addresses': addresses.get(req.user['id'], [])}}


def address_add(req):
    b, mine = req.body, addresses.setdefault(req.user['id'], [])
    if not (b.get('name') or '').strip() or not (b.get('streetName') or '').strip():
        raise Refuse('Please enter a name and a street')
    lat, lng = number(b.get('latitude')), number(b.get('longitude'))
    if lat is None or lng is None:
        raise Refuse('Please pick the address on the map')
    a = {'id': b.get('id') or new_id(), 'name': b['name'].strip(), 'mobile': (b.get('mobile') or '').strip(),
         'streetName': b['streetName'].strip(), 'latitude': lat, 'longitude': lng}
    if b.get('id'):
        i = next((i for i, x in enumerate(mine) if x['id'] == b['id']), None)
        if i is None:
            raise Refuse('Unknown address')
        mine[i] = a
        return {'status': True, 'message': 'Address updated'}
    mine.append(a)
    return {'status': True, 'message': 'Address added'}


def my_order(req, oid):
    o = next((o for o in orders if o['id'] == oid and o['user'] == req.user['id']), None)
    if not o:
        raise Refuse('Unknown order')
    return o


def order_create(req):
    b, u = req.body, req.user
    cart = req.shapes.cart(u['id'], '')
    if not cart['status']:
        raise Refuse('Your cart is empty')
    r, v = cart['result'], vendors[carts[u['id']]['vendor']]
    if b.get('vendor') not in (None, v['id']):
        raise Refuse('The cart holds items of another vendor')
    a = b.get('address') or {}
    pos = positions.get(u['id']) or position(a.get('latitude'), a.get('longitude'))
    delivery = delivery_fee(v, pos)
    tax = r['taxableAmount']
    total = money(r['cartAmount'] + delivery + tax)
    code, discount = (b.get('coupon') or '').strip().upper(), 0.0
    if code:
        p = promos.get(code)
        if not p or promo_state(p, u['id']):
            raise Refuse(promo_state(p, u['id']) if p else 'Invalid promo code')
        discount = money(total * p['priceSlash'] / 100 if p['type'] == 'percentage' else p['priceSlash'])
    tip = int(number(b.get('tip')) or 0)
    paid = (transactions.get(b.get('transactionId')) or {}).get('paid') is True  # the client's own 'paid' is not believed
    if code and paid:
        p['usedBy'].append(u['id'])
        p['timesUsed'] += 1
    order_seq[0] += 1
    o = {'id': new_id(), 'order_id': 'DX%d' % order_seq[0], 'user': u['id'], 'status': 'pending', 'datecreated': now_iso(),
         'vendor': {'id': v['id'], 'firstname': v['businessName'], 'mobileNumber': v['mobileNumber']},
         'address': {'address': a.get('address') or '', 'latitude': a.get('latitude'), 'longitude': a.get('longitude'),
                     'name': a.get('name'), 'mobile': a.get('mobile')},
         'cart': [{'foodItemName': l['foodItemName'], 'quantity': l['quantity'], 'price': l['price'],
                   'unit': l['unit'], 'foodItem': l['foodItem']} for l in r['cart']],
         'cartAmount': r['cartAmount'], 'deliveryAmount': delivery, 'taxableAmount': tax, 'totalCartAmount': total,
         'coupon': code, 'promoSlash': discount, 'tip': tip, 'amountCharged': money(max(total - discount, 0) + tip),
         'paid': paid, 'transactionId': b.get('transactionId') or 'NA', 'delivery_type': b.get('delivery_type') or 'delivery',
         'delivery_date': b.get('delivery_date') or '', 'comment': b.get('comment') or '',
         'disputed': False, 'reviewed': False, 'review': None}
    orders.append(o)
    v['orderCount'] += 1
    if paid:  # an unpaid order keeps the cart and the code for the payment's retry
        del carts[u['id']]
    notify(u['id'], 'Order %s placed' % o['order_id'], 'Your order from %s (%s) was placed%s.' % (
        v['businessName'], naira(o['amountCharged']), '' if paid else '; it is not paid yet'))
    return {'status': True, 'message': 'Order %s placed%s' % (o['order_id'], '' if paid else ' (not paid)')}


def order_list(req):
    mine = [o for o in reversed(orders) if o['user'] == req.user['id']]
    return {'status': True, 'message': '%d orders' % len(mine), 'result': mine}


def order_cancel(req):
    o = my_order(req, req.args[0])
    if o['status'] != 'pending':
        raise Refuse('Only a pending order can be cancelled')
    o['status'] = 'cancelled'
    notify(o['user'], 'Order %s cancelled' % o['order_id'], 'You cancelled your order from %s.' % o['vendor']['firstname'])
    return {'status': True, 'message': 'Order %s cancelled' % o['order_id']}


def order_rate(req):
    o, b = my_order(req, req.body.get('orderID')), req.body
    r = number(b.get('rating'))
    if o['status'] != 'completed':
        raise Refuse('Only a completed order can be rated')
    if o['reviewed']:
        raise Refuse('You have already rated this order')
    if r is None or not 0 <= r <= 5:
        raise Refuse('The rating must be between 0 and 5')
    reviews.append({'vendor': o['vendor']['id'], 'order': o['id'], 'userName': req.user['firstname'], 'rating': r,
                    'comment': (b.get('comment') or '').strip(), 'datecreated': now_iso()})
    o['reviewed'], o['review'] = True, {'rating': r}
    notify(o['user'], 'Order %s rated' % o['order_id'], 'Thank you for rating %s.' % o['vendor']['firstname'])
    return {'status': True, 'message': 'Thank you for your review'}


def order_reorder(req):
    uid = req.user['id']
    o = my_order(req, req.args[0])
    c = carts.get(uid)
    if c and c['lines'] and c['vendor'] != o['vendor']['id']:
        raise Refuse('Your cart holds items of another vendor. Clear it first.', result=reorder_result(req))
    c = carts.setdefault(uid, {'vendor': o['vendor']['id'], 'lines': []})
    c['vendor'] = o['vendor']['id']
    for l in o['cart']:
        pid, unit = l['foodItem']['id'], l['unit']['id']
        if pid in products and unit_price(products[pid][0], unit) is not None:
            line = next((x for x in c['lines'] if x[0] == pid and x[1] == unit), None)
            if line:
                line[2] += l['quantity']
            else:
                c['lines'].append([pid, unit, l['quantity']])
    notify(uid, 'Order %s in your cart again' % o['order_id'], 'The items of this order are back in your cart.')
    return {'status': True, 'message': 'The order is back in your cart', 'result': reorder_result(req)}


def reorder_result(req):
    r = req.shapes.cart(req.user['id'], '') if req.user else {}
    r = r.get('result') or {'cartItemsCount': 0, 'totalCartAmount': 0.0}
    return {'cartItemsCount': r['cartItemsCount'], 'totalCartAmount': r['totalCartAmount']}


def payment_verify(req):
    t = transactions.get(req.args[0])
    if not t:
        raise Refuse('Unknown transaction', paid=False)
    return {'status': t['paid'], 'paid': t['paid'], 'message': 'Transaction %s: %s' % (t['id'], t['state']),
            'result': dict(t)}


def dispute_create(req):
    o, b = my_order(req, req.body.get('order')), req.body
    if o['status'] != 'completed':
        raise Refuse('Only a completed order can be disputed')
    if o['disputed']:
        raise Refuse('This order is already disputed')
    reason = (b.get('reason') or '').strip()
    if not reason:
        raise Refuse('Please give the reason of the dispute')
    d = {'id': new_id(), 'order': o['order_id'], 'orderId': o['id'], 'user': o['user'], 'vendor': o['vendor']['id'],
         'reason': reason, 'status': 'Opened', 'datecreated': now_iso(),
         'messages': [{'message': reason, 'senderName': req.user['firstname'], 'file': '', 'datecreated': now_iso()}]}
    disputes.append(d)
    o['disputed'] = True
    notify(o['user'], 'Dispute opened for order %s' % o['order_id'], 'We will look into it and answer you here.')
    return {'status': True, 'message': 'Your dispute has been opened'}


def dispute_public(d):
    return {k: d[k] for k in ('id', 'order', 'orderId', 'reason', 'status', 'datecreated')}


def my_dispute(req, did):
    d = next((d for d in disputes if d['id'] == did and d['user'] == req.user['id']), None)
    if not d:
        raise Refuse('Unknown dispute')
    return d


def dispute_list(req):
    return {'status': True, 'message': 'Disputes', 'result': [
        dispute_public(d) for d in reversed(disputes) if d['user'] == req.user['id']]}


def dispute_messages(req):
    return {'status': True, 'message': 'Messages', 'result': my_dispute(req, req.args[0])['messages']}


def dispute_message(req):
    d, text = my_dispute(req, req.body.get('disputeID')), (req.body.get('message') or '').strip()
    if d['status'].lower() != 'opened':
        raise Refuse('This dispute is closed')
    if not text:
        raise Refuse('Please type a message')
    d['messages'].append({'message': text, 'senderName': req.user['firstname'], 'file': req.body.get('file') or '',
                          'datecreated': now_iso()})
    return {'status': True, 'message': 'Message sent'}


def notification_list(req):
    return {'status': True, 'message': 'Notifications', 'result': list(reversed(notifications.get(req.user['id'], [])))}


# ---- admin (no auth) ----
def admin_order_status(req):
    oid, status = req.body.get('orderId'), req.body.get('status')
    o = next((o for o in orders if oid in (o['id'], o['order_id'])), None)
    if not o:
        raise Refuse('Unknown order')
    if status not in ORDER_STATUSES:
        raise Refuse('status must be one of ' + ', '.join(ORDER_STATUSES))
    o['status'] = status
    notify(o['user'], 'Order %s %s' % (o['order_id'], status), 'Your order from %s is now %s.' % (o['vendor']['firstname'], status))
    return {'status': True, 'message': 'Order %s is now %s' % (o['order_id'], status)}


def admin_dispute_answer(req):
    d = next((d for d in disputes if d['id'] == req.body.get('disputeId')), None)
    text, status = (req.body.get('message') or '').strip(), (req.body.get('status') or '').strip().capitalize()
    if not d:
        raise Refuse('Unknown dispute')
    if status and status not in ('Opened', 'Closed'):
        raise Refuse('status must be Opened or Closed')
    if not text and not status:
        raise Refuse('Give a message or a status')
    if text:
        d['messages'].append({'message': text, 'senderName': 'Dalrarex Support', 'file': '', 'datecreated': now_iso()})
    d['status'] = status or d['status']
    notify(d['user'], 'Dispute about order %s' % d['order'], text or 'Your dispute is now %s.' % d['status'])
    return {'status': True, 'message': 'Dispute answered', 'result': dispute_public(d)}


# ---- pages, pictures, uploads ----
def page(title, body, head=''):
    return ('text/html; charset=utf-8', ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
            'content="width=device-width, initial-scale=1"><title>%s</title>%s<style>body{font-family:sans-serif;'
            'margin:24px;color:#222;background:#fff}</style></head><body>%s</body></html>' % (title, head, body)).encode())


def about(req):
    vs = ''.join('<li>%s (%s)</li>' % (escape(v['businessName']), escape(v['businessType'])) for v in vendors.values())
    return page('About Dalrarex', '<h1>About Dalrarex</h1><p>Dalrarex brings the food of Lagos restaurants and '
                'chefs to your door: find a vendor near you, fill your cart, pay and follow your order.</p>'
                '<h2>Our vendors</h2><ul>%s</ul>' % vs)


def gateway(req):
    amount, v = number(req.query.get('amount')) or 0.0, vendors.get(req.query.get('vendor') or '')
    t = {'id': 'TX' + secrets.token_hex(6).upper(), 'amount': amount, 'vendor': v and v['id'],
         'paid': False, 'state': 'failed (the billing stand-in never takes a payment)', 'datecreated': now_iso()}
    transactions[t['id']] = t
    target = 'result?status=failed&transactionId=%s' % t['id']
    return page('Payment', '<h1>Payment</h1><p>Amount: <b>%s</b>%s</p><p>Reference %s</p><p>Contacting the bank...</p>'
                '<p><a href="%s">Continue</a></p><script>setTimeout(function(){location.replace("%s");},1500);</script>'
                % (naira(amount), ' to ' + escape(v['businessName']) if v else '', t['id'], target, target))


def payment_result(req):
    ok = req.query.get('status') == 'success'
    return page('Payment result', '<h1>%s</h1><p>Reference %s</p>' % (
        'Payment made' if ok else 'Payment not made', escape(req.query.get('transactionId') or '-')))


def picture(req):
    name = req.args[0]
    w, h = (360, 150) if name.startswith('banner') else (96, 96)
    d = hashlib.md5(name.encode()).digest()
    c1, c2 = bytes(60 + x % 160 for x in d[:3]), bytes(60 + x % 160 for x in d[3:6])
    raw = b''.join(b'\x00' + b''.join(c1 if (x + y) // 24 % 2 else c2 for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return 'image/png', (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                         + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def uploaded(req):
    if req.args[0] not in uploads:
        return 404, 'text/plain', b'not found'
    return uploads[req.args[0]]


def multipart(raw, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype or '')
    fields = {}
    if not m:
        return fields
    for part in raw.split(b'--' + m.group(1).encode())[1:]:
        if part.startswith(b'--'):
            break
        head, _, data = part.lstrip(b'\r\n').partition(b'\r\n\r\n')
        head = head.decode('utf-8', 'replace')
        name, fname = re.search(r'name="([^"]*)"', head), re.search(r'filename="([^"]*)"', head)
        ct = re.search(r'Content-Type:\s*(\S+)', head, re.I)
        if name:
            fields[name.group(1)] = (data[:-2] if data.endswith(b'\r\n') else data, fname and fname.group(1), ct and ct.group(1))
    return fields


def cloudinary_upload(req):
    f = multipart(req.raw, req.headers.get('Content-Type')).get('file')
    if not f or not f[0] or not f[1]:
        return 400, 'application/json', json.dumps({'error': {'message': 'Missing required parameter - file'}}).encode()
    data, fname, ctype = f
    ext = 'png' if data[:4] == b'\x89PNG' else 'gif' if data[:3] == b'GIF' else 'jpg'
    public_id = secrets.token_hex(10)
    uploads[public_id + '.' + ext] = ('image/' + ('jpeg' if ext == 'jpg' else ext), data)
    url = req.shapes.base + 'uploads/%s.%s' % (public_id, ext)
    return {'public_id': public_id, 'version': int(datetime.now().timestamp()), 'format': ext, 'resource_type': 'image',
            'type': 'upload', 'bytes': len(data), 'created_at': now_iso(), 'original_filename': os.path.splitext(fname)[0],
            'url': url, 'secure_url': url}


# ---- routing table: (method, path regex, handler, auth: None | 'guest' (guest or user) | 'user') ----
ROUTES = [
    ('GET', r'user/dummyToken', dummy_token, None),
    ('GET', r'misc/vendortypes', vendor_types, None),
    ('POST', r'user/login', login, None),
    ('POST', r'user/forgotPassword', forgot_password, None),
    ('POST', r'user/updatePassword', update_password, None),
    ('GET', r'user/profile', profile, 'user'),
    ('POST', r'user/updateProfile', update_profile, 'user'),
    ('POST', r'user/update', update_user, 'user'),
    ('POST', r'user/notification', set_notification, 'user'),
    ('POST', r'user/deviceToken', device_token, 'user'),
    ('POST', r'user/delete', delete_user, 'user'),
    ('GET', r'misc/banners', banners, None),
    ('GET', r'misc/regions', regions, None),
    ('GET', r'misc/areyoufeeling', feelings, 'guest'),
    ('GET', r'misc/search', search, 'user'),
    ('GET', r'misc/about', about, None),
    ('GET', r'vendor/nearby', nearby, 'guest'),
    ('GET', r'vendor/bytype', by_type, 'guest'),
    ('GET', r'vendor/detail/([^/]+)', vendor_detail, 'guest'),
    ('GET', r'product/detail/([^/]+)', product_detail, 'guest'),
    ('GET', r'review/list', review_list, 'user'),
    ('POST', r'bookmark/add', bookmark_add, 'user'),
    ('GET', r'bookmark/list', bookmark_list, 'user'),
    ('GET', r'cart/fetch', cart_fetch, 'user'),
    ('POST', r'cart/details', cart_details, 'user'),
    ('POST', r'cart/add', cart_add, 'user'),
    ('POST', r'cart/reduce', cart_reduce, 'user'),
    ('POST', r'cart/clear', cart_clear, 'user'),
    ('GET', r'promocode/apply', promo_apply, 'user'),
    ('GET', r'address/list', address_list, 'user'),
    ('POST', r'address/add', address_add, 'user'),
    ('POST', r'order/create', order_create, 'user'),
    ('GET', r'order/list', order_list, 'user'),
    ('POST', r'order/cancel/([^/]+)', order_cancel, 'user'),
    ('POST', r'order/rate', order_rate, 'user'),
    ('POST', r'order/reorder/([^/]+)', order_reorder, 'user'),
    ('GET', r'payment/verify/([^/]+)', payment_verify, 'user'),
    ('GET', r'payment/gateway', gateway, None),
    ('GET', r'payment/result', payment_result, None),
    ('POST', r'dispute/create', dispute_create, 'user'),
    ('GET', r'dispute/list', dispute_list, 'user'),
    ('GET', r'dispute/messages/([^/]+)', dispute_messages, 'user'),
    ('POST', r'dispute/message', dispute_message, 'user'),
    ('GET', r'notification/list', notification_list, 'user'),
    ('POST', r'admin/order/status', admin_order_status, None),
    ('POST', r'admin/dispute/answer', admin_dispute_answer, None),
    ('GET', r'images/([a-z0-9-]+)\.png', picture, None),
    ('GET', r'uploads/([a-z0-9]+\.[a-z]+)', uploaded, None),
    ('POST', r'v1_1/[^/]+/[a-z]+/upload', cloudinary_upload, None),
]
# What a refused call adds so that its caller still finds the keys it reads without a check.
ON_REFUSAL = {promo_apply: {'success': False}, order_reorder: {'result': {'cartItemsCount': 0, 'totalCartAmount': 0.0}}}


class Request:
    pass


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.serve('GET')

    def do_POST(self):
        self.serve('POST')

    def read_body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if not size:
                    while self.rfile.readline() not in (b'\r\n', b'\n', b''):
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        n = int(self.headers.get('Content-Length') or 0)
        return self.rfile.read(n) if n > 0 else b''

    def serve(self, method):
        url = urlsplit(self.path)
        path = url.path.strip('/')
        req = Request()
        req.raw, req.headers = self.read_body(), self.headers
        req.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        req.shapes = Shapes('http://%s/' % (self.headers.get('Host') or 'localhost:%d' % self.server.server_port))
        route = next(((m, h, a, x) for m, p, h, a in ROUTES for x in [re.fullmatch(p, path)] if x), None)
        if not route:
            return self.answer(404, 'application/json', {'status': False, 'message': 'No such path: ' + path})
        if route[0] != method:
            return self.answer(405, 'application/json', {'status': False, 'message': 'Use ' + route[0]})
        _, handler, auth, match = route
        req.args = match.groups()
        with lock:
            try:
                req.body = {}
                if req.raw and not (self.headers.get('Content-Type') or '').startswith('multipart/'):
                    try:
                        req.body = json.loads(req.raw.decode('utf-8'))
                    except ValueError:
                        raise Refuse('The request is not valid JSON')
                    if not isinstance(req.body, dict):
                        raise Refuse('The request must be a JSON object')
                token = (self.headers.get('Authorization') or '').replace('Bearer', '', 1).strip()
                req.user = users.get(tokens.get(token))
                if auth == 'user' and not req.user:
                    raise Refuse('Please log in again')
                if auth == 'guest' and not req.user and token not in guest_tokens:
                    raise Refuse('Not authorised')
                out = handler(req)
            except Refuse as e:
                out = dict(ON_REFUSAL.get(handler, {}), **e.body)
            except Exception:
                traceback.print_exc()
                out = (500, 'application/json', {'status': False, 'message': 'Server error'})
        if isinstance(out, dict):
            return self.answer(200, 'application/json', out)
        status, ctype, data = out if len(out) == 3 else (200,) + out
        self.answer(status, ctype, data)

    def answer(self, status, ctype, data):
        if isinstance(data, dict):
            data, ctype = json.dumps(data).encode(), 'application/json; charset=utf-8'
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('', port), Handler)
    print('Dalrarex backend stand-in on http://localhost:%d/ (seeded user +2348012345678 / Secret123)' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
