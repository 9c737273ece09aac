/*
 * A stand-in for the bank's server, which cannot be had here: plain Java on the JDK's HTTP server,
 * on loopback only, with one endpoint for each request that the app's RequestFactory makes. Its data
 * is stubs/bank.properties; every answer is computed from the request and that data, in the bank's
 * wire format (the API library's DTOs and Serializer).
 * Start: mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt && java -cp target/classes:target/test-classes:$(cat target/cp.txt) bankserver.BankServer 8480
 */
package bankserver;

import com.ixnolin.ebank.mobilebanking.api.dto.*;
import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankServer {
    private final Properties data = new Properties();
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, String> kartablStatus = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final Map<Long, Map<String, String>> pending = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer server;

    public BankServer(String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("deposit.")) {
                balances.put(key.substring(8), new BigDecimal(field(key, 1)));
            } else if (key.startsWith("kartabl.")) {
                kartablStatus.put(key.substring(8), field(key, 1));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new BankServer(args.length > 1 ? args[1] : "stubs/bank.properties").start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
    }

    /** Starts on a loopback port (0: a free one) and answers its number. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized BigDecimal getBalance(String deposit) {
        return balances.get(deposit);
    }

    private String field(String key, int index) {
        String value = data.getProperty(key);
        return value == null ? null : value.split(",", -1)[index];
    }

    private boolean on(String key) {
        return Boolean.parseBoolean(data.getProperty(key));
    }

    /** Sets the keys that the data asks a command's confirm for. */
    private <T extends ServiceConstraintDto> T constrained(T dto) {
        dto.setOtpConstraint(on("constraint.otp"));
        dto.setSecondPasswordConstraint(on("constraint.secondPassword"));
        dto.setTicketConstraint(on("constraint.ticket"));
        return dto;
    }

    private static class Refusal extends Exception {
        final String[] parameter;

        Refusal(String code, String... parameter) {
            super(code);
            this.parameter = parameter;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean json = path.equals("/deposit/transfer/ach");
            Map<String, String> p = json ? new HashMap<>() : parameters(
                    "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery() : body);
            if (path.equals("/login")) {
                Serializer.serialize(login(p, exchange), out);
            } else if (!sessions.contains(exchange.getRequestHeaders().getFirst("Session-Id"))) {
                throw new Refusal("general_expireSession");
            } else {
                Serializer.serialize(answer(path, p, json ? new JSONObject(body) : null), out);
            }
        } catch (Refusal refusal) {
            status = 400;
            bytes.reset();
            Serializer.serialize(refusal.getMessage(), out);
            out.writeInt(refusal.parameter.length > 0 ? 1 : 0);
            if (refusal.parameter.length > 0) {
                Serializer.writeElementOfArray(out, new ErrorParametersDto(refusal.parameter[0], refusal.parameter[1]), true);
            }
        } catch (Exception ex) {
            status = 500;
            bytes.reset();
            Serializer.serialize("general_serverException", out);
            out.writeInt(0);
        }
        exchange.sendResponseHeaders(status, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
        exchange.close();
    }

    private static Map<String, String> parameters(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private AppConfigDto login(Map<String, String> p, HttpExchange exchange) throws Refusal {
        if (!data.getProperty("login.username").equals(p.get("username"))
                || !data.getProperty("login.password").equals(p.get("password"))) {
            throw new Refusal("loginFailed");
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        exchange.getResponseHeaders().add("Session-Id", session);
        AppConfigDto config = new AppConfigDto();
        config.setAchReasonAvailable(on("config.achReasonAvailable"));
        config.setRtgsReasonAvailble(on("config.rtgsReasonAvailable"));
        config.setPayIdMaxLength(Integer.parseInt(data.getProperty("config.payIdMaxLength")));
        return config;
    }

    private GeneralDto answer(String path, Map<String, String> p, JSONObject json) throws Refusal, JSONException {
        switch (path) {
            case "/reasons/ach":
            case "/reasons/rtgs":
                return reasons(path.substring(9));
            case "/iban/info":
                return ibanInfo(p.get("iban"), true);
            case "/kartabl/list":
                return kartablList(p.get("status"));
            case "/card/transfer/card":
            case "/card/transfer/deposit":
            case "/card/transfer/iban":
                return cardCommand(path, p);
            case "/card/transfer/confirm":
                return cardConfirm(p);
            case "/deposit/transfer/rtgs":
            case "/deposit/transfer/loan":
                return ibanCommand(p.get("source"), p.get("target"), p.get("amount"));
            case "/deposit/transfer/ach":
                return ibanCommand(json.getString("depositNumber"), json.getString("ibanNumber"), json.get("amount").toString());
            case "/deposit/transfer/nft":
            case "/deposit/transfer/sot":
                return depositCommand(p);
            case "/deposit/transfer/confirm":
            case "/deposit/transfer/ach/confirm":
                return depositConfirm(p);
            case "/kartabl/action":
                return kartablCommand(p);
            case "/kartabl/action/confirm":
                return kartablConfirm(p);
            default:
                throw new Refusal("general_notFound");
        }
    }

    private ReasonsDto reasons(String list) {
        List<ReasonDto> reasons = new ArrayList<>();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith("reason." + list + ".")) {
                ReasonDto reason = new ReasonDto();
                reason.setCode(key.substring(key.lastIndexOf('.') + 1));
                reason.setDescription(data.getProperty(key));
                reasons.add(reason);
            }
        }
        ReasonsDto dto = new ReasonsDto();
        dto.setReasonDtos(reasons.toArray(new ReasonDto[0]));
        return dto;
    }

    private IbanInfoDto ibanInfo(String iban, boolean required) throws Refusal {
        String key = "iban." + iban;
        if (data.getProperty(key) == null) {
            if (required) {
                throw new Refusal("ibanNotFound");
            }
            return null;
        }
        List<IbanUserInfoDto> owners = new ArrayList<>();
        for (String owner : field(key, 0).split(";")) {
            if (!owner.isEmpty()) {
                owners.add(new IbanUserInfoDto(owner.split(":")[0], owner.split(":")[1]));
            }
        }
        return new IbanInfoDto(owners.toArray(new IbanUserInfoDto[0]), field(key, 1), field(key, 2));
    }

    private KartablListDto kartablList(String status) {
        List<KartablGeneralDto> kartabls = new ArrayList<>();
        List<String> services = new ArrayList<>();
        for (String id : new TreeSet<>(kartablStatus.keySet())) {
            if (kartablStatus.get(id).equals(status)) {
                kartabls.add(kartabl(id));
                services.add(field("kartabl." + id, 0));
            }
        }
        KartablListDto dto = new KartablListDto();
        dto.setKartabls(kartabls.toArray(new KartablGeneralDto[0]), services.toArray(new String[0]));
        return dto;
    }

    private KartablGeneralDto kartabl(String id) {
        KartablGeneralDto dto = new KartablGeneralDto();
        dto.setKartablId(id);
        dto.setStatus(kartablStatus.get(id));
        dto.setDescription(field("kartabl." + id, 2));
        ReasonDto reason = new ReasonDto();
        reason.setCode(field("kartabl." + id, 3));
        reason.setDescription(field("kartabl." + id, 4));
        dto.setReasonDto(reason);
        return dto;
    }

    /** Checks that the source is the customer's and holds the amount; answers the amount. */
    private BigDecimal checkSource(String deposit, String amount) throws Refusal {
        if (!"yes".equals(field("deposit." + deposit, 3))) {
            throw new Refusal("sourceDepositNotOwned");
        }
        BigDecimal value = new BigDecimal(amount);
        if (value.signum() <= 0) {
            throw new Refusal("invalidAmount");
        }
        if (balances.get(deposit).compareTo(value) < 0) {
            throw new Refusal("insufficientBalance");
        }
        return value;
    }

    private long remember(String kind, String source, BigDecimal amount, String target) {
        long id = ids.incrementAndGet();
        Map<String, String> request = new HashMap<>();
        request.put("kind", kind);
        request.put("source", source);
        request.put("amount", amount != null ? amount.toPlainString() : "0");
        request.put("target", target);
        pending.put(id, request);
        return id;
    }

    /** The pending request of a confirm, which the keys that the data asks for must open. */
    private Map<String, String> pendingOf(Map<String, String> p, boolean keys) throws Refusal {
        Long id;
        try {
            id = Long.parseLong(p.get("requestId"));
        } catch (NumberFormatException ex) {
            id = null;
        }
        Map<String, String> request = pending.get(id);
        if (request == null) {
            throw new Refusal("requestNotFound");
        }
        if (keys) {
            if (on("constraint.secondPassword") && !data.getProperty("pin").equals(p.get("pin"))) {
                throw new Refusal("secondPasswordException");
            }
            String secondOtp = p.getOrDefault("secondOtp", "");
            boolean synced = secondOtp.isEmpty() ? data.getProperty("otp").equals(p.get("otp"))
                    : data.getProperty("otp").equals(p.get("otp")) && data.getProperty("otp.next").equals(secondOtp);
            if (on("constraint.otp") && !synced) {
                throw new Refusal("otpException", "otpStatus", "otpSessionExpireException");
            }
        }
        pending.remove(id);
        return request;
    }

    /** Moves the money of a confirmed request; a target deposit of this bank receives it. */
    private void move(Map<String, String> request) throws Refusal {
        BigDecimal amount = checkSource(request.get("source"), request.get("amount"));
        balances.put(request.get("source"), balances.get(request.get("source")).subtract(amount));
        if (balances.containsKey(request.get("target"))) {
            balances.put(request.get("target"), balances.get(request.get("target")).add(amount));
        }
    }

    private String cardDeposit(String card) throws Refusal {
        if (data.getProperty("card." + card) == null) {
            throw new Refusal("cardNotFound");
        }
        return field("card." + card, 0);
    }

    private CardTransactionDto cardCommand(String path, Map<String, String> p) throws Refusal {
        String source = cardDeposit(p.get("source"));
        BigDecimal amount = checkSource(source, p.get("amount"));
        String target = p.get("target");
        String owner;
        if (path.endsWith("/card")) {
            owner = field("card." + target, 1);
            target = cardDeposit(target);
        } else if (path.endsWith("/deposit")) {
            owner = field("deposit." + target, 2);
        } else {
            IbanInfoDto info = ibanInfo(target, true);
            owner = info.getUsersInfo().length > 0 ? info.getUsersInfo()[0].getFirstName() + " " + info.getUsersInfo()[0].getLastName() : "";
        }
        if (owner == null) {
            throw new Refusal("targetNotFound");
        }
        CardTransactionDto dto = new CardTransactionDto();
        dto.setOwner(owner);
        dto.setRequestId(remember("card", source, amount, target));
        dto.setAmount(amount);
        dto.setCurrency(field("deposit." + source, 0));
        return dto;
    }

    private CardTransactionDto cardConfirm(Map<String, String> p) throws Refusal {
        Map<String, String> request = pendingOf(p, false);
        move(request);
        CardTransactionDto dto = new CardTransactionDto();
        dto.setReferenceNumber(ids.incrementAndGet());
        return dto;
    }

    private IbanTransferDto ibanCommand(String source, String iban, String amount) throws Refusal {
        IbanTransferDto dto = new IbanTransferDto();
        dto.setRequestId(remember("iban", source, checkSource(source, amount), iban));
        dto.setCurrency(field("deposit." + source, 0));
        dto.setIbanInfoDto(ibanInfo(iban, false));
        return constrained(dto);
    }

    private DepositTransferDto depositCommand(Map<String, String> p) throws Refusal {
        String target = p.get("target");
        if (data.getProperty("deposit." + target) == null) {
            throw new Refusal("targetNotFound");
        }
        DepositTransferDto dto = new DepositTransferDto();
        dto.setRequestId(remember("deposit", p.get("source"), checkSource(p.get("source"), p.get("amount")), target));
        dto.setDestinationDepositOwner(field("deposit." + target, 2));
        dto.setCommissionResultInfo(new CommissionResultInfoDto(field("deposit." + p.get("source"), 0),
                Double.parseDouble(data.getProperty("commission.nft")), p.get("source")));
        return constrained(dto);
    }

    private ServiceConstraintDto depositConfirm(Map<String, String> p) throws Refusal {
        Map<String, String> request = pendingOf(p, true);
        move(request);
        String reference = String.valueOf(ids.incrementAndGet());
        if ("iban".equals(request.get("kind"))) {
            IbanTransferDto dto = new IbanTransferDto();
            dto.setReferenceId(reference);
            dto.setIbanInfoDto(ibanInfo(request.get("target"), false));
            return dto;
        }
        BigDecimal commission = new BigDecimal(data.getProperty("commission.nft"));
        balances.put(request.get("source"), balances.get(request.get("source")).subtract(commission));
        DepositTransferDto dto = new DepositTransferDto();
        dto.setReferralNumber(reference);
        dto.setCommissionResultInfo(new CommissionResultInfoDto(field("deposit." + request.get("source"), 0),
                commission.doubleValue(), request.get("source")));
        return dto;
    }

    private KartablGeneralDto kartablCommand(Map<String, String> p) throws Refusal {
        String id = p.get("kartablId");
        if (!"WAITING_OR_CREATED".equals(kartablStatus.get(id))) {
            throw new Refusal("kartablNotFound");
        }
        KartablGeneralDto dto = kartabl(id);
        dto.setRequestId(remember(p.get("action"), id, null, id));
        return constrained(dto);
    }

    private KartablGeneralDto kartablConfirm(Map<String, String> p) throws Refusal {
        Map<String, String> request = pendingOf(p, true);
        String action = request.get("kind");
        kartablStatus.put(request.get("target"), "APPROVE".equals(action) ? "APPROVED" : "DENY".equals(action) ? "DENIED" : "CANCELED");
        KartablGeneralDto dto = kartabl(request.get("target"));
        dto.setDescription(dto.getDescription() + (p.get("note").isEmpty() ? "" : " - " + p.get("note")));
        return dto;
    }
}
