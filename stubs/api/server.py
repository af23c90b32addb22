# Stand-in for the app's HTTP API server (the real one cannot be had here).
# Started by the README's commands and by the tests; listens on 127.0.0.1 only.
# Usage: python3 stubs/api/server.py PORT
# Answers are computed from data.json (read once at start, beside this file)
# and the request. Errors are non-2xx with body {"error": "text"}.
import base64
import json
import os
import sys
import threading
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

SOL_MINT = "So11111111111111111111111111111111111111112"
B58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
TOKENS = {t["mint"]: t for t in DATA["tokens"]}
SPECIES_NAMES = {s["id"]: s["name"] for s in DATA["species"]}
WALLETS = {}
WALLETS_LOCK = threading.Lock()


class ApiError(Exception):
    """ApiError(status, text): answered as that status with {"error": text}."""


def b58encode(raw):
    n = int.from_bytes(raw, "big")
    out = ""
    while n:
        n, r = divmod(n, 58)
        out = B58[r] + out
    return "1" * (len(raw) - len(raw.lstrip(b"\0"))) + out


def levenshtein(a, b):
    prev = list(range(len(b) + 1))
    for i, ca in enumerate(a, 1):
        cur = [i]
        for j, cb in enumerate(b, 1):
            cur.append(min(prev[j] + 1, cur[j - 1] + 1, prev[j - 1] + (ca != cb)))
        prev = cur
    return prev[-1]


def species_of(tok):
    text = ((tok.get("name") or "") + "\n" + (tok.get("description") or "")).lower()
    for group in DATA["species"]:
        if any(k.lower() in text for k in group["keywords"]):
            return group["id"], group["name"]
    return "", ""


def credibility(website):
    if not website:
        return {"label": "no-source", "domain": ""}
    host = (urlsplit(website if "//" in website else "//" + website).hostname or "").lower()
    if host.startswith("www."):
        host = host[4:]
    allow = [d.lower() for d in DATA["allowList"]]
    if any(host == d or host.endswith("." + d) for d in allow):
        return {"label": "official", "domain": host}
    first = host.split(".")[0]
    for d in allow:
        label = d.split(".")[0]
        if label in host or levenshtein(first, label) <= 2:
            return {"label": "lookalike", "domain": host}
    return {"label": "no-source", "domain": host}


def age_hours(created):
    then = datetime.fromisoformat(created.replace("Z", "+00:00"))
    then = then if then.tzinfo else then.replace(tzinfo=timezone.utc)
    return (datetime.now(timezone.utc) - then).total_seconds() / 3600.0


def common(tok):
    sid, sname = species_of(tok)
    return {"mintAddress": tok["mint"], "name": tok["name"], "symbol": tok["symbol"], "imageUri": None,
            "price": tok.get("price"), "priceChange24h": tok.get("priceChange24h"),
            "marketCap": tok.get("marketCap"), "speciesId": sid, "speciesName": sname,
            "credibility": credibility(tok.get("website"))}


def market(tok):
    return {"volume24h": tok.get("volume24h"), "liquidity": tok.get("liquidity"),
            "ageHours": age_hours(tok["createdAt"]), "venue": tok.get("venue"),
            "sourceUrl": tok.get("website") or None}


def find_token(mint):
    tok = TOKENS.get(mint or "")
    if tok is None:
        raise ApiError(404, "Unknown token: %s" % (mint or ""))
    return tok


def positive_number(raw, name):
    try:
        val = float(raw)
    except (TypeError, ValueError):
        raise ApiError(400, "%s must be a number" % name)
    if not val > 0 or val == float("inf"):
        raise ApiError(400, "%s must be greater than 0" % name)
    return val


def get_feed(q):
    wanted = q.get("species", "")
    items, counts = [], {}
    for tok in DATA["tokens"]:
        sid = species_of(tok)[0]
        if not sid:
            continue
        counts[sid] = counts.get(sid, 0) + 1
        if not wanted or sid == wanted:
            items.append(dict(id=tok["mint"], **common(tok), **market(tok)))
    taxonomy = [{"speciesId": s["id"], "speciesName": s["name"], "memberCount": counts[s["id"]]}
                for s in DATA["species"] if counts.get(s["id"])]
    return 200, {"items": items, "taxonomy": taxonomy}


def get_search(q):
    text = q.get("q", "").strip().lower()
    if not text:
        raise ApiError(400, "q required")
    hits = [common(t) for t in DATA["tokens"]
            if text in t["name"].lower() or text in t["symbol"].lower() or text in t["mint"].lower()]
    return 200, {"tokens": hits[:20], "total": len(hits)}


def get_token(mint):
    tok = find_token(mint)
    body = dict(common(tok), **market(tok))
    body.update(pairAddress=tok.get("pairAddress"), description=tok.get("description"),
                links={k: tok.get(k) or None for k in ("website", "twitter", "telegram")})
    return 200, body


def get_price(q):
    tok = find_token(q.get("mint"))
    if tok.get("price") is None:
        raise ApiError(404, "No price for %s" % tok["symbol"])
    return 200, {"price": tok["price"]}


def get_catalysts(q):
    keys = ("title", "speciesId", "status", "dateLabel", "narrative", "credibilityNote", "sourceUrl")
    return 200, [dict({k: c.get(k) for k in keys}, speciesName=SPECIES_NAMES.get(c["speciesId"], ""),
                      relatedTokens=[{"mintAddress": m, "symbol": TOKENS[m]["symbol"], "imageUri": None}
                                     for m in c.get("relatedMints", []) if m in TOKENS])
                 for c in DATA["catalysts"]]


def get_balance(q):
    owner = q.get("owner", "").strip()
    if not owner:
        raise ApiError(400, "owner required")
    with WALLETS_LOCK:
        wallet = WALLETS.setdefault(owner, {"sol": DATA["walletSol"], "tokens": {}})
        return 200, {"sol": wallet["sol"], "tokenBalance": wallet["tokens"].get(q.get("mint", ""))}


def get_quote(q):
    kind = q.get("type", "")
    if kind not in ("buy", "sell"):
        raise ApiError(400, "type must be buy or sell")
    tok = find_token(q.get("mint"))
    amount = positive_number(q.get("amount"), "amount")
    price, sol = tok.get("price"), DATA["solPrice"]
    if price is None:
        raise ApiError(400, "No price for %s" % tok["symbol"])
    if kind == "buy":
        trade_usd, out, in_mint, out_mint = amount * sol, amount * sol / price, SOL_MINT, tok["mint"]
    else:
        trade_usd, out, in_mint, out_mint = amount * price, amount * price / sol, tok["mint"], SOL_MINT
    impact = trade_usd / ((tok.get("liquidity") or 0) + trade_usd) * 100
    return 200, {"type": kind, "inputAmount": amount, "outputAmount": out * (1 - impact / 100),
                 "inputMint": in_mint, "outputMint": out_mint, "priceImpactPct": impact}


def post_swap(body):
    if not isinstance(body, dict):
        raise ApiError(400, "body must be a JSON object")
    owner = body.get("owner")
    if not isinstance(owner, str) or not owner.strip():
        raise ApiError(400, "owner required")
    for key in ("inputMint", "outputMint", "inputAmount"):
        if body.get(key) in (None, ""):
            raise ApiError(400, "%s required" % key)
    amount = positive_number(body["inputAmount"], "inputAmount")
    blockhash = os.urandom(32)
    text = "%s|%s|%s|%s" % (owner, body["inputMint"], body["outputMint"], body["inputAmount"])
    return 200, {"transaction": base64.b64encode(blockhash + text.encode("utf-8")).decode("ascii"),
                 "recentBlockhash": b58encode(blockhash), "inputAmount": amount,
                 "expectedOutput": body.get("outputAmount"),
                 "inputMint": body["inputMint"], "outputMint": body["outputMint"]}


GET_ROUTES = {"/feed": get_feed, "/search": get_search, "/price": get_price, "/catalysts": get_catalysts,
              "/balance": get_balance, "/quote": get_quote}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send_json(self, status, obj):
        raw = json.dumps(obj).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def handle_route(self, method):
        url = urlsplit(self.path)
        path = url.path.rstrip("/") or "/"
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            if method == "GET" and path in GET_ROUTES:
                status, obj = GET_ROUTES[path](q)
            elif method == "GET" and path.startswith("/tokens/") and path.count("/") == 2:
                status, obj = get_token(unquote(path[len("/tokens/"):]))
            elif method == "POST" and path == "/swap":
                try:
                    length = int(self.headers.get("Content-Length") or 0)
                    body = json.loads(self.rfile.read(length).decode("utf-8") if length > 0 else "")
                except ValueError:  # also covers a bad Content-Length and UnicodeDecodeError
                    raise ApiError(400, "body must be JSON")
                status, obj = post_swap(body)
            elif path in GET_ROUTES or path == "/swap" or (path.startswith("/tokens/") and path.count("/") == 2):
                raise ApiError(405, "Method not allowed")
            else:
                raise ApiError(404, "Not found: %s" % url.path)
        except ApiError as e:
            status, obj = e.args[0], {"error": e.args[1]}
        except Exception as e:  # keep the stand-in answering JSON even on a bug
            status, obj = 500, {"error": "Internal error: %s" % e}
        self.send_json(status, obj)

    def do_GET(self):
        self.handle_route("GET")

    def do_POST(self):
        self.handle_route("POST")


def main():
    if len(sys.argv) != 2 or not sys.argv[1].isdigit():
        sys.exit("usage: python3 stubs/api/server.py PORT")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        server.server_close()


if __name__ == "__main__":
    main()
