// Runs in gmavenplus (phase generate-sources). Bound vars: project, session, pluginArtifacts, log.
// 1) un-shade Kotlin compiler plugins (Gradle jars relocate com.intellij; kotlin-maven-plugin uses the unshaded compiler)
// 2) explode AARs, put their classes.jar on every Maven class path (compile/test/surefire)
// 3) run aapt: R.java for app + every AAR package, resources.ap_ for Robolectric, test_config.properties
import java.util.jar.*
import java.util.zip.*
import org.objectweb.asm.*
import org.objectweb.asm.commons.*

File target = new File(project.build.directory)

// ---- 1. un-shade kotlin compiler plugins
File kpDir = new File(target, 'kotlin-plugins'); kpDir.mkdirs()
def prefix = 'org/jetbrains/kotlin/com/intellij/'
def remapper = new Remapper() {
    String map(String n) { n.startsWith(prefix) ? n.substring('org/jetbrains/kotlin/'.length()) : n }
}
pluginArtifacts.findAll { it.artifactId in ['kotlin-android-extensions', 'kotlin-parcelize-compiler'] }.each { a ->
    File out = new File(kpDir, "${a.artifactId}.jar")
    if (out.exists() && out.lastModified() > a.file.lastModified()) return
    new ZipFile(a.file).withCloseable { zin ->
        new JarOutputStream(new FileOutputStream(out)).withCloseable { zout ->
            zin.entries().each { e ->
                if (e.isDirectory()) return
                byte[] b = zin.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    ClassWriter cw = new ClassWriter(0)
                    new ClassReader(b).accept(new ClassRemapper(cw, remapper), 0)
                    b = cw.toByteArray()
                }
                zout.putNextEntry(new JarEntry(e.name)); zout.write(b); zout.closeEntry()
            }
        }
    }
    log.info("unshaded ${a.file.name} -> ${out}")
}

// ---- 2. AARs -> classes.jar on the class path
def jarHandler = session.container.lookup(org.apache.maven.artifact.handler.ArtifactHandler, 'jar')
File aarRoot = new File(target, 'aars')
def aars = []   // [dir, package]
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File d = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    File done = new File(d, '.done')
    if (!done.exists() || done.lastModified() < a.file.lastModified()) {
        d.deleteDir(); d.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                File f = new File(d, e.name)
                if (e.isDirectory()) { f.mkdirs(); return }
                f.parentFile.mkdirs(); f.bytes = z.getInputStream(e).bytes
            }
        }
        // make AAPT2-era values XML digestible for aapt v1 (Android 10)
        if (new File(d, 'res').isDirectory()) new File(d, 'res').eachDirMatch(~/values.*/) { vd ->
            vd.eachFileMatch(~/.*\.xml/) { f ->
                String t = f.text
                String t2 = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                             .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                             // a format= on a framework attr reference is read by aapt v1 as a redefinition
                             .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                             .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
                if (t2 != t) f.text = t2
            }
        }
        done.text = ''
    }
    File cj = new File(d, 'classes.jar')
    // libraries still built on the support library (sticky headers): point them at AndroidX, as Jetifier does
    File jetified = new File(d, '.jetified')
    if (cj.exists() && !jetified.exists() && new ZipFile(cj).withCloseable { z -> z.entries().any { e -> e.name.endsWith('.class') && new String(z.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/v7/widget/') } }) {
        def support = ['android/support/v7/widget/': 'androidx/recyclerview/widget/', 'android/support/v4/util/': 'androidx/collection/']
        def jetifier = new Remapper() {
            String map(String n) { def e = support.find { n.startsWith(it.key) }; e ? e.value + n.substring(e.key.length()) : n }
        }
        File tmp = new File(d, 'classes-jetified.jar')
        new ZipFile(cj).withCloseable { zin ->
            new JarOutputStream(new FileOutputStream(tmp)).withCloseable { zout ->
                zin.entries().each { e ->
                    if (e.isDirectory()) return
                    byte[] b = zin.getInputStream(e).bytes
                    if (e.name.endsWith('.class')) {
                        ClassWriter cw = new ClassWriter(0)
                        new ClassReader(b).accept(new ClassRemapper(cw, jetifier), 0)
                        b = cw.toByteArray()
                    }
                    zout.putNextEntry(new JarEntry(e.name)); zout.write(b); zout.closeEntry()
                }
            }
        }
        cj.delete(); tmp.renameTo(cj); jetified.text = ''
    }
    if (!cj.exists()) { // aar without code: give Maven an empty jar
        new JarOutputStream(new FileOutputStream(cj)).close()
    }
    a.file = cj
    a.artifactHandler = jarHandler
    def m = new File(d, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
    def pkg = m.find() ? m.group(1) : null
    aars << [dir: d, pkg: pkg]
}

// ---- 3. aapt
String appPkg = project.properties['android.package']
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
File genR = new File(target, 'generated-sources/r'); genR.deleteDir(); genR.mkdirs()
File apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', genR.path, '-F', apk.path]
File assets = new File(project.basedir, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
// aapt v1 cannot forward-reference ids (@id/x used before @+id/x): pre-declare every id used anywhere
// stubs/android/res: the stand-in libraries' own art, with its R in the country picker's package
def resDirs = [new File(project.basedir, 'src/main/res'), new File(project.basedir, 'stubs/android/res')] + aars.collect { new File(it.dir, 'res') }
resDirs = resDirs.findAll { it.isDirectory() }
def ids = new TreeSet()
resDirs.each { rd -> rd.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.text =~ /@\+?id\/([A-Za-z0-9_.]+)/).each { ids << it[1] } } }
File idsDir = new File(target, 'aapt-ids/values'); idsDir.mkdirs()
new File(idsDir, 'ids.xml').text = '<resources>\n' + ids.collect { "  <item type=\"id\" name=\"$it\"/>" }.join('\n') + '\n</resources>\n'
resDirs << idsDir.parentFile
def extra = (aars.collect { it.pkg } + 'com.mukesh.countrypicker').findAll { it && it != appPkg && it != 'androidx.lifecycle.ktx' }.unique()  // the first commit holds androidx.lifecycle.ktx.R
if (extra) cmd += ['--extra-packages', extra.join(':')]
resDirs.each { cmd += ['-S', it.path] }
log.info("aapt: ${aars.size()} AARs, ${extra.size()} extra R packages")
def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
def outText = p.inputStream.text
if (p.waitFor() != 0) { log.error(outText); throw new RuntimeException('aapt failed (see output above)') }
if (outText.trim()) log.debug(outText)
project.addCompileSourceRoot(genR.path)

File tc = new File(target, 'test-classes/com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPkg}\n"

