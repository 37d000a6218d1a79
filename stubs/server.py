#!/usr/bin/env python3
# Stand-in for the app's account server (api.service.example, cp.example), its coupon/red-packet
# server (cp.service.example) and the Aliyun OSS bucket "appbbs", none of which can be reached here.
# Python 3 standard library only. Start: python3 stubs/server.py [port]  (or STUB_PORT=...; default 80)
# and give the JVM -Djdk.net.hosts.file=stubs/hosts. The store is kept in memory, seeded from
# data/seed.json on each start; OSS objects are read from data/oss/<key> (a missing <name>.zip is
# zipped from the folder <name>), and PUT objects are kept in memory.
import email.utils, hashlib, io, json, os, re, secrets, sys, threading, time, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
OSS_ROOT = os.path.join(HERE, "data", "oss")
BUCKET, OSS_HOST = "appbbs", "oss-cn-hangzhou.aliyuncs.com"
LOCK = threading.Lock()
with open(os.path.join(HERE, "data", "seed.json"), encoding="utf-8") as f:
    DB = json.load(f)
for u in DB["users"]:
    u["buys"] = []
for o in DB["orders"]:
    if o["uid"]:
        next(u for u in DB["users"] if u["id"] == o["uid"])["buys"].append(o["key"])
DB["codes"], DB["redpackets"], DB["withdrawals"], PUTS = {}, [], [], {}


def is_phone(s):
    return re.fullmatch(r"1\d{10}", s or "") is not None


def is_email(s):
    return re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", s or "") is not None


def user_by(field, value):
    return next((u for u in DB["users"] if value and u[field] == value), None)


def new_user(**fields):
    u = {"id": str(max(int(x["id"]) for x in DB["users"]) + 1 if DB["users"] else 1001),
         "phone": "", "email": "", "openid": "", "unid": "", "buys": []}
    u.update(fields)
    DB["users"].append(u)
    return u


def new_code(to):
    old = DB["codes"].get(to)
    code = old
    while code == old:
        code = "%06d" % secrets.randbelow(1000000)
    DB["codes"][to] = code
    return code


def buy_list(u):
    """Each key followed by a dot: LoginActivity takes a list of one character for "nothing bought"."""
    return "".join(k + "." for k in u["buys"])


def bind_order(ordern, uid):
    o = next((o for o in DB["orders"] if o["ordern"] == ordern), None)
    u = user_by("id", uid)
    if o is None:
        return None, "订单号不存在"
    if u is None:
        return None, "用户不存在"
    if o["uid"] and o["uid"] != uid:
        return None, "该订单已绑定其他账号"
    o["uid"] = uid
    if o["key"] not in u["buys"]:
        u["buys"].append(o["key"])
    return u, ""


def api(path, p):
    """api.service.example: status 1 = success (LoginActivity parses Integer.parseInt(status)==1)."""
    if path == "/APP/checkbao":
        app = DB["apps"].get(p.get("package"))
        return {"status": 1, "data": app} if app else {"status": 0, "data": "未开通微信登录"}
    if path == "/APP/getcheckcode":
        phone = p.get("phone", "")
        if not is_phone(phone):
            return {"status": 0, "data": "手机号格式错误", "phone": phone}
        return {"status": 1, "data": new_code(phone), "phone": phone}
    if path == "/APP/getusermsg":
        a = p.get("account", "")
        if not a:
            return {"status": 0, "data": "账号为空", "id": ""}
        u = user_by("phone", a) or user_by("email", a) or user_by("openid", a)
        if u is None:
            u = new_user(**{"phone" if is_phone(a) else "email" if is_email(a) else "openid": a})
        return {"status": 1, "data": buy_list(u), "id": u["id"]}
    if path == "/APP/banguserbuy_ordern":
        u, err = bind_order(p.get("ordern", ""), p.get("uid", ""))
        return {"status": 1, "data": buy_list(u)} if u else {"status": 0, "data": err}
    return None


def cp(path, p):
    """cp.example: status 200 = success, 400 = failure with the error text where the code is."""
    if path == "/APP/sendemail":
        em = p.get("email", "")
        if not is_email(em):
            return {"status": 400, "data": {"code": "邮箱格式错误"}}
        return {"status": 200, "data": {"code": new_code(em)}}
    if path == "/APP_/sendcode":
        phone, check = p.get("phone", ""), p.get("checkcode", "")
        if not is_phone(phone):
            return {"status": 400, "data": "手机号格式错误"}
        if not re.fullmatch(r"\d{1,5}", check):
            return {"status": 400, "data": "校验码错误"}
        return {"status": 200, "data": new_code(phone)}
    if path == "/APP_/user_impmgs":
        field = "phone" if "phone" in p else "email"
        acct, openid = p.get(field, ""), p.get("openid", "")
        if not openid or not (is_phone(acct) if field == "phone" else is_email(acct)):
            return {"status": 400, "buys": "", "uid": ""}
        owner, wx = user_by(field, acct), user_by("openid", openid)
        if owner and owner["openid"] and owner["openid"] != openid:
            return {"status": 0, "buys": "", "uid": ""}  # BindPhoneEmActivity: 0 = already bound
        if owner is None and wx is None:
            u = new_user(**{field: acct, "openid": openid, "unid": p.get("unid", "")})
        elif owner is None:
            u = wx
            u[field] = acct
        else:
            u = owner
            if wx is not None and wx is not owner:  # join the WeChat account into the phone/e-mail one
                u["buys"] += [k for k in wx["buys"] if k not in u["buys"]]
                for rec in DB["orders"] + DB["coupons"] + DB["redpackets"]:
                    if rec["uid"] == wx["id"]:
                        rec["uid"] = u["id"]
                DB["users"].remove(wx)
            u["openid"], u["unid"] = openid, p.get("unid", "")
        return {"status": 200, "buys": buy_list(u), "uid": u["id"]}
    return None


def cps(path, p):
    """cp.service.example: status 200 = success; ResultBean.data is a String, so lists go as JSON text."""
    uid = p.get("uid", "")
    u = user_by("id", uid)
    if path == "/APP_/getuserbuy":
        o = next((o for o in DB["orders"] if o["ordern"] == p.get("ordern", "")), None)
        if o is None:
            return {"status": 400, "ordern": p.get("ordern", ""), "data": None}
        return {"status": 200, "ordern": o["ordern"],
                "data": {"time": o["time"], "classname": o["classname"], "price": o["price"]}}
    if path == "/APP_/banguserbuy_ordern":
        u, err = bind_order(p.get("ordern", ""), uid)
        return {"status": 200, "data": buy_list(u)} if u else {"status": 400, "data": err}
    if path == "/yx_/gethb":
        if u is None:
            return {"status": 0, "data": "请先登录", "money": "0"}
        lo, hi = DB["redpacket_cents"]
        cents = lo + secrets.randbelow(hi - lo + 1)
        hb = {"id": str(len(DB["redpackets"]) + 1), "uid": uid, "money": "%.2f" % (cents / 100),
              "sharetp": p.get("sharetp", ""), "package": p.get("package", ""),
              "time": str(int(time.time())), "state": "0"}
        DB["redpackets"].append(hb)
        return {"status": 200, "data": "分享成功，获得红包", "money": hb["money"]}
    if path == "/yx_/selecthb":
        if u is None:
            return {"status": 400, "data": []}
        return {"status": 200, "data": [h for h in DB["redpackets"] if h["uid"] == uid]}
    if path == "/yx_/atm":
        open_hb = [h for h in DB["redpackets"] if h["uid"] == uid and h["state"] == "0"]
        if u is None or not open_hb:
            return {"status": 400, "data": "没有可提现的红包"}
        amount = "%.2f" % sum(float(h["money"]) for h in open_hb)
        for h in open_hb:
            h["state"] = "1"
        DB["withdrawals"].append({"uid": uid, "gotp": p.get("gotp", ""), "account": p.get("account", ""),
                                  "money": amount, "time": str(int(time.time()))})
        return {"status": 200, "data": amount}
    if path == "/yx_/gettp":
        if p.get("dos") != "get_ticket_tp":
            return {"status": 400, "data": "参数错误"}
        return {"status": 200, "data": json.dumps(DB["ticket_types"], ensure_ascii=False)}
    if path == "/yx_/mytickets":
        if u is None:
            return {"status": 400, "data": "用户不存在"}
        mine = [c for c in DB["coupons"] if c["uid"] == uid]
        return {"status": 200, "data": json.dumps(mine, ensure_ascii=False)}
    if path == "/yx_/gettcode":
        tp = next((t for t in DB["ticket_types"] if t["tp"] == p.get("tp")), None)
        if u is None or tp is None:
            return {"status": 400, "data": "用户或券类型不存在"}
        c = {"tid": str(max([int(c["tid"]) for c in DB["coupons"]] + [0]) + 1), "uid": uid, "tp": tp["tp"],
             "code": tp["tp"] + secrets.token_hex(3).upper()[:5], "used": False}
        DB["coupons"].append(c)
        return {"status": 200, "data": c["code"], "tid": c["tid"]}
    if path == "/yx_/useticket":
        c = next((c for c in DB["coupons"] if c["uid"] == uid and c["tid"] == p.get("tid")), None)
        if c is None or c["used"]:
            return {"status": 400, "data": "优惠券不存在或已使用"}
        c["used"] = True
        return {"status": 200, "data": "使用成功"}
    return None


ROUTES = {"api.service.example": api, "cp.example": cp, "cp.service.example": cps}


def zip_folder(folder):
    """Zips folder as <basename>/..., sorted with fixed entry times, so HEAD and GET agree."""
    base, buf, newest = os.path.dirname(folder), io.BytesIO(), 0
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for d, dirs, files in os.walk(folder):
            dirs.sort()
            for name in [""] + sorted(files):
                full = os.path.join(d, name) if name else d
                st = os.stat(full)
                newest = max(newest, st.st_mtime)
                zi = zipfile.ZipInfo(os.path.relpath(full, base).replace(os.sep, "/") + ("" if name else "/"),
                                     time.localtime(max(st.st_mtime, 315532800))[:6])
                if name:
                    zi.compress_type, zi.external_attr = zipfile.ZIP_DEFLATED, 0o644 << 16
                    with open(full, "rb") as f:
                        z.writestr(zi, f.read())
                else:
                    zi.external_attr = 0o755 << 16 | 0x10
                    z.writestr(zi, b"")
    return buf.getvalue(), newest


def oss_get(key):
    """(body, mtime) of an object, or None."""
    if key in PUTS:
        return PUTS[key]
    path = os.path.normpath(os.path.join(OSS_ROOT, key))
    if not key or not path.startswith(OSS_ROOT + os.sep):
        return None
    if os.path.isfile(path):
        with open(path, "rb") as f:
            return f.read(), os.stat(path).st_mtime
    if key.endswith(".zip") and os.path.isdir(path[:-4]):
        return zip_folder(path[:-4])
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            out = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0], 16)
                out += self.rfile.read(n)
                self.rfile.readline()
                if n == 0:
                    return out
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send(self, code, data=b"", ctype="application/json; charset=utf-8", headers=(), head=False):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if not head:
            self.wfile.write(data)

    def route(self):
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        path = urlsplit(self.path).path
        if host == BUCKET + "." + OSS_HOST:
            return None, unquote(path[1:])
        if host in (OSS_HOST, "localhost", "127.0.0.1"):
            parts = unquote(path[1:]).split("/", 1)
            return (None, parts[1]) if parts[0] == BUCKET and len(parts) > 1 else ("NoSuchBucket", parts[0])
        return host, path

    def oss_error(self, code, head):
        rid = secrets.token_hex(12).upper()
        msg = "The specified key does not exist." if code == "NoSuchKey" else "The specified bucket does not exist."
        xml = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error>\n  <Code>%s</Code>\n  <Message>%s</Message>\n'
               '  <RequestId>%s</RequestId>\n  <HostId>%s</HostId>\n</Error>\n'
               % (code, msg, rid, BUCKET + "." + OSS_HOST)).encode()
        self.send(404, xml, "application/xml", [("x-oss-request-id", rid)], head)

    def oss_read(self, head):
        err, key = self.route()
        if err is not None:
            return self.oss_error("NoSuchBucket", head) if err == "NoSuchBucket" else self.send(404, head=head)
        obj = oss_get(key)
        if obj is None:
            return self.oss_error("NoSuchKey", head)
        data, mtime = obj
        ctype = "application/zip" if key.endswith(".zip") else "application/octet-stream"
        self.send(200, data, ctype, [("Last-Modified", email.utils.formatdate(mtime, usegmt=True)),
                                     ("ETag", '"%s"' % hashlib.md5(data).hexdigest().upper()),
                                     ("x-oss-request-id", secrets.token_hex(12).upper())], head)

    def do_HEAD(self):
        self.oss_read(True)

    def do_GET(self):
        self.oss_read(False)

    def do_PUT(self):
        data = self.body()
        err, key = self.route()
        if err is not None:
            return self.oss_error("NoSuchBucket", False) if err == "NoSuchBucket" else self.send(404)
        with LOCK:
            PUTS[key] = (data, time.time())
        self.send(200, b"", "text/plain", [("ETag", '"%s"' % hashlib.md5(data).hexdigest().upper()),
                                          ("x-oss-request-id", secrets.token_hex(12).upper())])

    def do_POST(self):
        form = {k: v[0] for k, v in parse_qs(self.body().decode("utf-8"), keep_blank_values=True).items()}
        host, path = self.route()
        with LOCK:
            answer = ROUTES[host](path, form) if host in ROUTES else None
        if answer is None:
            return self.send(404, b"not found", "text/plain")
        self.send(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"))


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_PORT", "80"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub server on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
