{
  "clientes": [
    {
      "cliente_id": "1",
      "nombre": "Museo de la Ciudad",
      "descripcion": "Historia y arte local",
      "logo": "/img/logo_museo.png",
      "uuid": "b9407f30-f5f8-466e-aff9-25556b57fe6d",
      "major": "100",
      "entradas": [
        {
          "entrada_id": "13",
          "titulo": "Sitio web",
          "forzar_vista": "N",
          "siempre_visible": "N",
          "minor": "3",
          "contenidos": [
            {
              "entrada_contenido_id": "131",
              "tipo_contenido_id": "5",
              "valor": "https://www.example.org/",
              "orden": "1"
            }
          ]
        },
        {
          "entrada_id": "11",
          "titulo": "Bienvenida",
          "forzar_vista": "N",
          "siempre_visible": "A",
          "minor": "1",
          "contenidos": [
            {
              "entrada_contenido_id": "111",
              "tipo_contenido_id": "1",
              "valor": "Bienvenidos al museo.",
              "orden": "1"
            },
            {
              "entrada_contenido_id": "112",
              "tipo_contenido_id": "3",
              "valor": "/img/foto.png",
              "orden": "2",
              "parametros": {
                "alto": "60",
                "ancho": "80"
              }
            }
          ]
        },
        {
          "entrada_id": "12",
          "titulo": "Sala de video",
          "forzar_vista": "I",
          "siempre_visible": "N",
          "minor": "2",
          "contenidos": [
            {
              "entrada_contenido_id": "121",
              "tipo_contenido_id": "2",
              "valor": "https://www.youtube.com/watch?v=dQw4w9WgXcQ",
              "orden": "1"
            },
            {
              "entrada_contenido_id": "122",
              "tipo_contenido_id": "4",
              "valor": "/audio/guia.wav",
              "orden": "2"
            },
            {
              "entrada_contenido_id": "123",
              "tipo_contenido_id": "4",
              "valor": "/audio/sala.wav",
              "orden": "3"
            }
          ]
        }
      ]
    },
    {
      "cliente_id": "2",
      "nombre": "Café Central",
      "descripcion": "Cafetería",
      "logo": "/img/logo_cafe.png",
      "uuid": "e2c56db5-dffb-48d2-b060-d0f5a71096e0",
      "major": "200",
      "entradas": [
        {
          "entrada_id": "21",
          "titulo": "Menú",
          "forzar_vista": "N",
          "siempre_visible": "A",
          "minor": "1",
          "contenidos": [
            {
              "entrada_contenido_id": "211",
              "tipo_contenido_id": "1",
              "valor": "Café, té y pan dulce.",
              "orden": "1"
            },
            {
              "entrada_contenido_id": "212",
              "tipo_contenido_id": "3",
              "valor": "/img/foto.png",
              "orden": "2",
              "parametros": {}
            }
          ]
        }
      ]
    },
    {
      "cliente_id": "3",
      "nombre": "Tienda del Museo",
      "descripcion": "Recuerdos",
      "logo": "/img/logo_cafe.png",
      "uuid": "B9407F30-F5F8-466E-AFF9-25556B57FE6D",
      "major": "100",
      "entradas": []
    }
  ],
  "regiones": [
    {
      "uuid": "B9407F30-F5F8-466E-AFF9-25556B57FE6D",
      "notificacion_titulo": "Hola",
      "notificacion_contenido": "Estás cerca del Museo de la Ciudad"
    }
  ]
}
