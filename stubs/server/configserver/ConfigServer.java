package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the remote config server that RequestConfig posts to, which cannot be had here.
 * It listens on 127.0.0.1, reads the encrypted request ({"data": Base64 of AES/CBC}), decrypts it
 * with the key and IV the app derives from its seeds, and answers {"data": ...} with the plain
 * config file (safe, hbUrl) encrypted the same way. A request that does not decrypt gets 400.
 *
 * <p>Run alone: java stubs/server/configserver/ConfigServer.java [port] [config file]; the app
 * reaches it when the stored setting host_config_url points at it.
 */
public final class ConfigServer {
  private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\"([^\"]*)\"");

  private final HttpServer server;
  private volatile String config;
  private volatile String lastRequest;

  public ConfigServer(int port, String config) throws IOException {
    this.config = config;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** The address RequestConfig should post to. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/config/get";
  }

  public void setConfig(String config) {
    this.config = config;
  }

  /** The decrypted body of the last request, or null. */
  public String lastRequest() {
    return lastRequest;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Matcher matcher = DATA.matcher(body);
    int status;
    String answer;
    try {
      if (!matcher.find()) {
        throw new GeneralSecurityException("no data");
      }
      lastRequest = new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(matcher.group(1).replace("\\/", "/"))),
          StandardCharsets.UTF_8);
      String data = Base64.getEncoder().encodeToString(
          crypt(Cipher.ENCRYPT_MODE, config.getBytes(StandardCharsets.UTF_8)));
      status = 200;
      answer = "{\"data\": \"" + data + "\"}";
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      status = 400;
      answer = "{\"error\": \"bad request\"}";
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** AES/CBC with PKCS#7 padding, key and IV cut from the Base64 of the seeds' SHA-256, as the app does. */
  private static byte[] crypt(int mode, byte[] input) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(derive("<AES_KEY_SEED>", 32), "AES"),
        new IvParameterSpec(derive("<AES_IV_SEED>", 16)));
    return cipher.doFinal(input);
  }

  private static byte[] derive(String seed, int length) throws GeneralSecurityException {
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
    return Base64.getEncoder().encodeToString(digest).substring(0, length).getBytes(StandardCharsets.UTF_8);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
    Path file = Path.of(args.length > 1 ? args[1] : "stubs/config.json");
    ConfigServer server = new ConfigServer(port, Files.readString(file));
    System.out.println("config server stand-in at " + server.url());
  }
}
